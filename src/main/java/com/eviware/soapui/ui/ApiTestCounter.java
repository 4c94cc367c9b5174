/*
 * Builds one ApiTestCount per interface of the project, combining functional, load and security
 * statistics, each found by scanning every test case of every test suite. A test case belongs to
 * an interface when one of its assertable steps reports that interface, compared by reference. Run
 * history comes from the optional latest-runs provider and is skipped when that provider is null
 * or test history is disabled. Load results come from the optional statistics provider; without it
 * every found load test counts as passed. Release clears the project reference, so every
 * calculation must run before it.
 */
package com.eviware.soapui.ui;

import com.eviware.loadui.config.ProjectItemConfig;
import com.eviware.soapui.config.LoadUITestConfig;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.google.common.collect.Lists;
import com.welvitro.ready.db.TestHistory;
import com.welvitro.ready.db.model.TestRunMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApiTestCounter implements Releasable {
    private static final Logger log = LoggerFactory.getLogger(ApiTestCounter.class);
    private static final MessageSupport messages = MessageSupport.getMessages(ApiTestCounter.class);
	private Project project;
	/**
	 * Both providers may be null, and the one-argument constructor passes null for each, which
	 * turns off run history and makes every load test count as passed.
	 */
	private LatestRunsProvider latestRunsProvider;
	private LoadTestStatisticsProvider statisticsProvider;

	public ApiTestCounter( Project project ) {
		this( project, null, null );
	}

	public ApiTestCounter( Project project, LatestRunsProvider latestRunsProvider, LoadTestStatisticsProvider statisticsProvider ) {
		this.project = project;
		this.latestRunsProvider = latestRunsProvider;
		this.statisticsProvider = statisticsProvider;
	}

	/**
	 * Results follow the order of the project's interface list, and an empty list gives an empty
	 * result.
	 */
	public List<ApiTestCount> calculateApiTestCounts() {
		List<ApiTestCount> apiTestCounts = new ArrayList<ApiTestCount>();
		for( Interface api : project.getInterfaceList() ) {
			apiTestCounts.add( buildApiTestCount( api, api.getIcon() ) );
		}
		return apiTestCounts;
	}

	private ApiTestCount buildApiTestCount( Interface api, ImageIcon icon ) {
		// Each statistic rescans all test cases, so every test case is walked once per statistic
		// for each interface.
		return new ApiTestCount(
				api.getName(), icon, getFunctionalTestStatistics( api ), getLoadTestStatistics( api ),
				getSecurityTestStatistics( api ), null
		);
	}

	private TestStatistics getMockStatistics( Interface api ) {
		int counter = 0;
		List<MockService> mockServiceList = Lists.newArrayList();
		mockServiceList.addAll( project.getMockServiceList() );
		for( MockService mockService : mockServiceList ) {
			Set<Interface> interfaces = (Set<Interface>)(Set)mockService.getUsedInterfaces();
			for( Interface mockApi : interfaces ) {
				if( mockApi == api ) {
					counter++;
				}
			}
		}
		return new TestStatistics( counter, null, counter );
	}

	private TestStatistics getLoadTestStatistics( Interface api ) {
		// Keys are load test names, so tests sharing a name collapse into one entry; values are
		// the linked project id, or null when none was found.
		Map<String, String> loadUiTestNames = new HashMap<>();
		List<LoadTestModelItem> loadUiTests = project.getLoadUITestList();

		for( TestCase testCase : getAllTestCases() ) {
			if( hasInterfaceStep( api, testCase ) ) {
				for( LoadTest loadTest : testCase.getLoadTestList() ) {
					// Only load tests not flagged as converted are added here, with a null project
					// id; a later put for the same name from mapLoadUiItems replaces that null.
					if( !loadTest.getSettings().getBoolean( "hasBeenConvertedToLoadUITest", false ) ) {
						loadUiTestNames.put( loadTest.getName(), null ); // add all discovered tests
					}
				}
				// Links load items whose source id equals this test case's id.
				mapLoadUiItems( loadUiTests, testCase.getId(), loadUiTestNames );
			}

			// Repeats the membership check above, this time to link load items whose source is one
			// of the test case's steps.
			if( hasInterfaceStep( api, testCase ) ) {
				for( TestStep testStep : testCase.getTestStepList() ) {
					mapLoadUiItems( loadUiTests, testStep.getId(), loadUiTestNames );
				}
			}
		}
		// With a provider, pass counts and the run date come from stored results; without one the
		// date is null and passed equals the total, so three names give (3, null, 3).
		if( statisticsProvider != null ) {
			return statisticsProvider.getTestStatistics( loadUiTestNames );
		} else {
			int numberOfLoadUiTests = loadUiTestNames.size();
			return new TestStatistics( numberOfLoadUiTests, null, numberOfLoadUiTests );  // all tests are counted as passed
		}
	}

	/**
	 * Adds or overwrites an entry for every load item whose source id equals soapTestId, which
	 * must be non-null because equals is called on it.
	 */
	private void mapLoadUiItems( List<LoadTestModelItem> loadUiTests, String soapTestId, Map<String, String> loadUiTestNames ) {
		for( LoadTestModelItem loadUiTest : loadUiTests ) {
			if( soapTestId.equals( loadUiTest.getSoapUiObjectSourceId() ) ) {
				loadUiTestNames.put( loadUiTest.getName(), getLoadUiProjectId( loadUiTest ) ); // add only tests that match
			}
		}
	}

	/**
	 * Returns the linked project id, or null when the item has no config or the config has no
	 * project entry; the cast expects every load item config to be a LoadUITestConfig.
	 */
	private String getLoadUiProjectId( LoadTestModelItem loadUiTest ) {
		LoadUITestConfig loadUiTestConfig = (LoadUITestConfig)loadUiTest.getConfig();
		if( loadUiTestConfig != null ) {
			ProjectItemConfig config = loadUiTestConfig.getLoaduiProject();
			if( config != null ) {
				return config.getId();
			}
		}
		return null;
	}

	/**
	 * Counts the security tests, across all test cases, that hold at least one scan targeting the
	 * interface; the break after the first match keeps a security test from being counted once per
	 * scan.
	 */
	private TestStatistics getSecurityTestStatistics( Interface api ) {
		int counter = 0;
		int passed = 0;
		TestRun lastSecurityTestRun = null;
		for( TestCase testCase : getAllTestCases() ) {
			for( SecurityTest securityTest : testCase.getSecurityTestList() ) {
				for( ModelItem securityScan : securityTest.getChildren() ) {
					// The cast expects every child of a security test to be a SecurityScan.
					if( ( (SecurityScan)securityScan ).getInterface() == api ) {
						counter++;
						// Without history, passed stays 0 and the date stays null even when
						// counter is positive.
						if( latestRunsProvider != null && !TestHistory.isDisabled() ) {
							TestRun latestRun = latestRunsProvider.getLatestRun( securityTest );
							if( latestRun != null ) {
								// Keeps the run with the newest start time as the reported
								// last-run date; on a tie the run seen first is kept.
								if( lastSecurityTestRun == null
										|| latestRun.getStarted().after( lastSecurityTestRun.getStarted() ) ) {
									lastSecurityTestRun = latestRun;
								}
								if( latestRun.getStatus() == TestRunner.Status.FINISHED ) {
									// a security test run is considered 'ok' if it reaches FINISHED status
									passed++;
								}
							}
						}
						break;
					}
				}
			}
		}
		return new TestStatistics( counter, lastSecurityTestRun == null ? null : lastSecurityTestRun.getStarted(), passed );
	}

	/**
	 * Counts the test cases that have a step on the interface, and among them those whose latest
	 * recorded status parses to FINISHED; four such cases with latest statuses FINISHED, FAILED,
	 * none and FINISHED give counter 4 and passed 2.
	 */
	private TestStatistics getFunctionalTestStatistics( Interface api ) {
		int counter = 0;
		int passed = 0;
		TestRunMetadata lastRun = null;
		for( TestCase testCase : getAllTestCases() ) {
			if( hasInterfaceStep( api, testCase ) ) {
				counter++;
				if( latestRunsProvider != null && !TestHistory.isDisabled() ) {
					// The cast expects every test case to be a WsdlTestCase.
					TestRunMetadata latestRunMetadata = latestRunsProvider.getLatestRunMetadata( (WsdlTestCase)testCase );
					if( latestRunMetadata != null ) {
						if( lastRun == null || latestRunMetadata.getStarted().after( lastRun.getStarted() ) ) {
							lastRun = latestRunMetadata;
						}
						if( toTestRunStatus( latestRunMetadata.getStatus() ) == TestRunner.Status.FINISHED ) {
							passed++;
						}
					}
				}
			}
		}
		return new TestStatistics( counter, lastRun == null ? null : lastRun.getStarted(), passed );
	}

	/**
	 * Returns null for a status with no content or with an unknown name, logging a warning only in
	 * the unknown case, so such runs are never counted as passed.
	 */
	private TestRunner.Status toTestRunStatus( String status ) {
		TestRunner.Status toTestRunStatus = null;
		if( StringUtils.hasContent( status ) ) {
			try {
				toTestRunStatus = TestRunner.Status.valueOf( status );
			} catch( IllegalArgumentException e ) {
				log.warn( messages.get( "ApiTestCounter.WrongTestStatusError" ), e );
			}
		}
		return toTestRunStatus;
	}

	/**
	 * Only Assertable steps are checked, and the interface is matched by reference, not by name.
	 */
	private boolean hasInterfaceStep( Interface api, TestCase testCase ) {
		for( TestStep testStep : testCase.getTestStepList() ) {
			if( testStep instanceof Assertable && ( (Assertable)testStep ).getInterface() == api ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Flattens the suites in list order and gathers the test cases fresh on every call.
	 */
	private List<TestCase> getAllTestCases() {
		List<TestCase> allTestCases = new ArrayList<TestCase>();
		for( TestSuite testSuite : project.getTestSuiteList() ) {
			allTestCases.addAll( testSuite.getTestCaseList() );
		}
		return allTestCases;
	}

	/**
	 * Only the project reference is dropped; any later calculation dereferences it and throws a
	 * NullPointerException.
	 */
	public void release() {
		project = null;
	}
}
