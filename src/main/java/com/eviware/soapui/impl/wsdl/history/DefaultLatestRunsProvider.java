/*
 * Reads stored test run history from repositories and rebuilds run objects for projects, suites,
 * test cases and security tests. Readers choose a set of history entries (latest non-archived,
 * archived, or the baseline), then turn each execution's step rows into TestCaseRuns with their
 * project, suite and case metadata. Steps are resolved against the live project, and placeholder
 * suites, cases and steps are built when those items no longer exist. Writers update an entry
 * through the repository and then post an update or delete message on the event bus. Most public
 * methods first call checkHistoryEnabled, so they fail with IllegalStateException when history is
 * disabled.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTest;
import com.google.common.collect.Iterables;
import com.google.inject.Inject;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.db.TestHistory;
import com.welvitro.ready.db.model.SecurityTestStepRun;
import com.welvitro.ready.db.model.TestRunHistoryEntry;
import com.welvitro.ready.db.model.TestRunMetadata;
import com.welvitro.ready.db.model.TestRunType;
import com.welvitro.ready.db.model.TestStepRunHistoryEntry;
import com.welvitro.ready.db.repository.SecurityTestStepRunRepository;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;
import com.welvitro.ready.db.repository.TestRunMetadataRepository;
import com.welvitro.ready.db.repository.TestStepRunHistoryEntryRepository;
import com.welvitro.ready.history.TestRunDeletedMessage;
import com.welvitro.ready.history.TestRunUpdateMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class DefaultLatestRunsProvider implements LatestRunsProvider {
	private final TestRunHistoryEntryRepository testRunHistoryRepository;
	private final TestStepRunHistoryEntryRepository testStepRunRepository;
	private final TestRunMetadataRepository runMetadataRepository;
	/**
	 * Set through setter injection instead of the constructor. It is used by the security run
	 * methods and by deleteTestRun.
	 */
	private SecurityTestStepRunRepository securityTestStepRunRepository;
	private final ReadyApiEventBus eventBus;

	@Inject
	public DefaultLatestRunsProvider(@Nullable TestRunHistoryEntryRepository testRunHistoryRepository,
			@Nullable TestStepRunHistoryEntryRepository testStepRunRepository, ReadyApiEventBus eventBus,
			TestRunMetadataRepository runMetadataRepository) {
		this.eventBus = eventBus;
		this.testRunHistoryRepository = testRunHistoryRepository;
		this.testStepRunRepository = testStepRunRepository;
		this.runMetadataRepository = runMetadataRepository;

	}

	@Inject
	public void setSecurityTestStepRunRepository(
			@Nullable SecurityTestStepRunRepository securityTestStepRunRepository) {
		this.securityTestStepRunRepository = securityTestStepRunRepository;
	}

	/**
	 * Delegates to addItemRuns, which chooses archived or latest entries and whether step runs are
	 * attached. The result is an empty history when no entries match.
	 */
	@Override
	public ProjectRunHistory getRuns(WsdlProject project, boolean archivedOnly, boolean includeTestSteps) {
		ProjectRunHistory runHistory = new ProjectRunHistory();
		addItemRuns(project, archivedOnly, includeTestSteps, runHistory);
		return runHistory;
	}

	@Override
	public ProjectRun getLatestRun(WsdlProject project) {
		checkHistoryEnabled();

		ProjectRunHistory runHistory = new ProjectRunHistory();

		// A limit of 1 with steps loads at most one latest non-archived entry and rebuilds its
		// test case runs with their steps.
		addItemLatestRuns(project, runHistory, 1, true);
		// Guava returns the null default when no run was added and throws IllegalArgumentException
		// if the history holds more than one run.
		return (ProjectRun) Iterables.getOnlyElement(runHistory.getTestRuns(), null);
	}

	@Override
	public ProjectRun getBaselineRun(WsdlProject project) {
		checkHistoryEnabled();

		ProjectRunHistory runHistory = new ProjectRunHistory();

		// A null result means no baseline is stored for this item, and the method returns null
		// rather than an empty run.
		TestRunHistoryEntry baseline = testRunHistoryRepository.findBaseline(project.getId());
		if (baseline == null) {
			return null;
		}

		// Wrapping the baseline in a singleton list lets it reuse the list-based path that
		// rebuilds steps.
		addRunEntriesForItem(Collections.singletonList(baseline), project, runHistory);
		return (ProjectRun) Iterables.getOnlyElement(runHistory.getTestRuns(), null);
	}

	/**
	 * Throws IllegalStateException when TestHistory reports that history is disabled. Callers
	 * place it before any repository access so that nothing is queried in that state.
	 */
	private void checkHistoryEnabled() {
		if (TestHistory.isDisabled()) {
			throw new IllegalStateException("Test history is disabled");
		}
	}

	@Override
	public TestSuiteRunHistory getRuns(WsdlTestSuite suite, boolean archivedOnly, boolean includeTestSteps) {
		checkHistoryEnabled();

		TestSuiteRunHistory runHistory = new TestSuiteRunHistory();
		addItemRuns(suite, archivedOnly, includeTestSteps, runHistory);
		return runHistory;
	}

	@Override
	public TestSuiteRun getLatestRun(WsdlTestSuite suite) {
		checkHistoryEnabled();

		TestSuiteRunHistory runHistory = new TestSuiteRunHistory();

		addItemLatestRuns(suite, runHistory, 1, true);
		return (TestSuiteRun) Iterables.getOnlyElement(runHistory.getTestRuns(), null);
	}

	@Override
	public TestSuiteRun getBaselineRun(WsdlTestSuite suite) {
		checkHistoryEnabled();

		TestSuiteRunHistory runHistory = new TestSuiteRunHistory();

		TestRunHistoryEntry baseline = testRunHistoryRepository.findBaseline(suite.getId());
		if (baseline == null) {
			return null;
		}

		addRunEntriesForItem(Collections.singletonList(baseline), suite, runHistory);
		return (TestSuiteRun) Iterables.getOnlyElement(runHistory.getTestRuns(), null);
	}

	@Override
	public TestCaseRunHistory getRuns(WsdlTestCase testCase, boolean archivedOnly, boolean includeTestSteps) {
		checkHistoryEnabled();

		TestCaseRunHistory runHistory = new TestCaseRunHistory(testCase.getId());
		addItemRuns(testCase, archivedOnly, includeTestSteps, runHistory);
		return runHistory;
	}

	/**
	 * With addSteps false, each entry becomes a lightweight TestCaseRun built only from the
	 * history entry, with no step lookup. The limit is passed unchanged to the repository query.
	 */
	@Override
	public TestCaseRunHistory getLatestRuns(WsdlTestCase testCase, Integer limit) {
		checkHistoryEnabled();

		TestCaseRunHistory testCaseRunHistory = new TestCaseRunHistory(testCase.getId());
		addItemLatestRuns(testCase, testCaseRunHistory, limit, false);
		return testCaseRunHistory;
	}

	@Override
	public TestCaseRun getLatestRun(WsdlTestCase testCase) {
		checkHistoryEnabled();

		TestCaseRunHistory testCaseRunHistory = new TestCaseRunHistory(testCase.getId());
		addItemLatestRuns(testCase, testCaseRunHistory, 1, true);
		return (TestCaseRun) Iterables.getOnlyElement(testCaseRunHistory.getTestRuns(), null);
	}

	@Override
	public TestCaseRun getBaselineRun(WsdlTestCase testCase) {
		checkHistoryEnabled();

		TestCaseRunHistory testCaseRunHistory = new TestCaseRunHistory(testCase.getId());
		TestRunHistoryEntry baseline = testRunHistoryRepository.findBaseline(testCase.getId());
		if (baseline == null) {
			return null;
		}

		addRunEntriesForItem(Collections.singletonList(baseline), testCase, testCaseRunHistory);
		return (TestCaseRun) Iterables.getOnlyElement(testCaseRunHistory.getTestRuns(), null);
	}

	/**
	 * Loads every step row of the run's execution and attaches only the rows whose test case id
	 * matches the run's model item id. Suite metadata is looked up by the entry's suite name for
	 * each entry until one lookup succeeds; that metadata is then reused for all later entries.
	 */
	@Override
	public TestCaseRun fillTestCaseRunWithTestSteps(TestCaseRun testRun, WsdlProject project) {
		checkHistoryEnabled();

		String testCaseId = testRun.getModelItemId();
		String executionId = testRun.getExecutionId();

		List<TestStepRunHistoryEntry> entries = testStepRunRepository.findByExecutionId(executionId, true);
		TestRunMetadata testSuiteMetadata = null;
		for (TestStepRunHistoryEntry entry : entries) {
			if (testSuiteMetadata == null) {
				testSuiteMetadata = findSuiteMetadataByName(entry.getTestSuiteName(), executionId);
			}
			if (entry.getTestCaseId().equals(testCaseId)) {
				addTestStepRun(project, entry, testRun, testSuiteMetadata);
			}
		}

		return testRun;
	}

	/**
	 * Finds the single entry for this item and execution, passes it to the repository's
	 * saveForever, then posts TestRunUpdateMessage so that listeners refresh. A missing entry
	 * throws IllegalStateException and nothing is posted.
	 */
	@Override
	public void saveForever(String modelItemId, String executionId) {
		checkHistoryEnabled();

		TestRunHistoryEntry entry =
				testRunHistoryRepository.findByModelItemAndExecutionId(modelItemId, executionId);
		if (entry != null) {
			testRunHistoryRepository.saveForever(entry);
			eventBus.post(new TestRunUpdateMessage(modelItemId));
		} else {
			throw new IllegalStateException(
					"No test run entry was found for modelItemId: " + modelItemId + ", and executionId: "
							+ executionId);
		}

	}

	/**
	 * Follows the same lookup, update and notify sequence as saveForever, using setAsBaseline on
	 * the repository.
	 */
	@Override
	public void saveAsBaseline(String modelItemId, String executionId) {
		checkHistoryEnabled();

		TestRunHistoryEntry entry =
				testRunHistoryRepository.findByModelItemAndExecutionId(modelItemId, executionId);
		if (entry != null) {
			testRunHistoryRepository.setAsBaseline(entry);
			eventBus.post(new TestRunUpdateMessage(modelItemId));
		} else {
			throw new IllegalStateException(
					"No test run entry was found for modelItemId: " + modelItemId + ", and executionId: "
							+ executionId);
		}

	}

	/**
	 * Removes the regular and security step rows for the execution, then posts
	 * TestRunDeletedMessage. modelItemId is used only in that message.
	 */
	@Override
	public void deleteTestRun(String modelItemId, String executionId) {
		checkHistoryEnabled();

		testStepRunRepository.deleteRun(executionId);
		securityTestStepRunRepository.deleteRun(executionId);
		eventBus.post(new TestRunDeletedMessage(modelItemId, executionId));
	}

	/**
	 * Sets the new name on the fetched entry and persists it with update. The message is posted
	 * only after update returns, and a missing entry throws IllegalStateException.
	 */
	@Override
	public void renameTestRun(String modelItemId, String executionId, String newName) {
		checkHistoryEnabled();

		TestRunHistoryEntry entry =
				testRunHistoryRepository.findByModelItemAndExecutionId(modelItemId, executionId);
		if (entry != null) {
			entry.setName(newName);
			testRunHistoryRepository.update(entry);
			eventBus.post(new TestRunUpdateMessage(modelItemId));
		} else {
			throw new IllegalStateException(
					"No test run entry was found for modelItemId: " + modelItemId + ", and executionId: "
							+ executionId);
		}
	}

	/**
	 * Dispatches on two flags. archivedOnly chooses archived entries over latest non-archived
	 * ones, and includeTestSteps chooses whether step runs are attached. Example: (false, false)
	 * ends in addLatestRuns.
	 */
	private void addItemRuns(ModelItem modelItem, boolean archivedOnly, boolean includeTestSteps, ModelItemRunHistory runHistory) {
		if (archivedOnly) {
			addItemRunsByArchive(modelItem, includeTestSteps, runHistory);
		} else {
			addItemRunsFiltered(modelItem, includeTestSteps, runHistory);
		}
	}

	/**
	 * With steps, the entries are queried with a null limit and addSteps true. Without steps,
	 * addLatestRuns still reads step rows to find the test cases but attaches no step runs.
	 */
	private void addItemRunsFiltered(ModelItem modelItem, boolean includeTestSteps, ModelItemRunHistory runHistory) {
		if (includeTestSteps) {
			addItemLatestRuns(modelItem, runHistory, null, true);
		} else {
			addLatestRuns(modelItem, runHistory);
		}
	}

	/**
	 * With steps, addArchivedItemRuns rebuilds the step runs. Without steps, addArchivedRuns
	 * builds test case runs only.
	 */
	private void addItemRunsByArchive(
			ModelItem modelItem,
			boolean includeTestSteps, ModelItemRunHistory runHistory) {
		if (includeTestSteps) {
			addArchivedItemRuns(modelItem, runHistory);
		} else {
			addArchivedRuns(modelItem, runHistory);
		}
	}

	/**
	 * Security runs follow their own path. Archived entries, or latest non-archived entries with a
	 * null limit, go through addSecurityRuns, and includeTestSteps controls whether security step
	 * rows are attached.
	 */
	@Override
	public SecurityTestRunHistory getRuns(SecurityTest securityTest, boolean archivedOnly, boolean includeTestSteps) {
		checkHistoryEnabled();

		SecurityTestRunHistory runHistory = new SecurityTestRunHistory();
		if (archivedOnly) {
			addArchivedSecurityRuns(securityTest, includeTestSteps, runHistory);
		} else {
			addLatestSecurityRuns(securityTest, includeTestSteps, runHistory);
		}

		return runHistory;
	}

	private void addArchivedSecurityRuns(SecurityTest securityTest, boolean includeTestSteps,
			SecurityTestRunHistory runHistory) {
		List<TestRunHistoryEntry> entries =
				testRunHistoryRepository.findArchivedRuns(securityTest.getId());
		addSecurityRuns(runHistory, entries, includeTestSteps);
	}

	private void addLatestSecurityRuns(SecurityTest securityTest, boolean includeTestSteps,
			SecurityTestRunHistory runHistory) {
		List<TestRunHistoryEntry> entries = testRunHistoryRepository.findLatestNonArchivedRuns(securityTest.getId(),
				null, true);
		addSecurityRuns(runHistory, entries, includeTestSteps);
	}

	/**
	 * Appends every security step row of the run's execution to the given run and returns that
	 * same instance.
	 */
	@Override
	public SecurityTestRun fillSecurityTestRunWithtestSteps(SecurityTestRun securityTestRun) {
		checkHistoryEnabled();

		for (SecurityTestStepRun securityTestStepRun : securityTestStepRunRepository
				.findByExecutionId(securityTestRun.getExecutionId())) {
			securityTestRun.addSecurityTestStepRun(securityTestStepRun);
		}
		return securityTestRun;
	}

	/**
	 * Asks the repository for at most one latest metadata row. The result is null when none
	 * exists, and Guava throws if more than one comes back.
	 */
	@Override
	public TestRunMetadata getLatestRunMetadata(WsdlTestCase testCase) {
		checkHistoryEnabled();
		return Iterables.getOnlyElement(runMetadataRepository.findLatestByModelItemId(testCase.getId(), 1), null);
	}

	/**
	 * Each entry uses the first SECURITY_TEST metadata row of its execution, so at least one row
	 * must exist, because get(0) on an empty list throws IndexOutOfBoundsException. Step rows come
	 * from the security step repository, not from the regular step repository.
	 */
	private void addSecurityRuns(SecurityTestRunHistory runHistory, List<TestRunHistoryEntry> entries,
			boolean includeTestSteps) {
		for (TestRunHistoryEntry e : entries) {
			TestRunMetadata runMetadata =
					runMetadataRepository.findByTestTypeAndExecutionId(TestRunType.SECURITY_TEST,
							e.getExecutionId())
							.get(0);
			// The run takes its name and baseline flag from the history entry, not from the
			// metadata.
			SecurityTestRun run = new SecurityTestRun(runMetadata, e.getName(), e.isBaseline());
			runHistory.addSecurityTestRun(run);
			if (includeTestSteps) {
				List<SecurityTestStepRun> securityRunEntries =
						securityTestStepRunRepository.findByExecutionId(e.getExecutionId());
				for (SecurityTestStepRun stepRun : securityRunEntries) {
					run.addSecurityTestStepRun(stepRun);
				}
			}
		}
	}

	/**
	 * Requests at most one latest non-archived security entry and always includes its step rows.
	 */
	@Override
	public SecurityTestRun getLatestRun(SecurityTest securityTest) {
		checkHistoryEnabled();

		List<TestRunHistoryEntry> entries = testRunHistoryRepository.findLatestNonArchivedRuns(
				securityTest.getId(),
				1, true);
		SecurityTestRunHistory history = new SecurityTestRunHistory();
		addSecurityRuns(history, entries, true);

		return (SecurityTestRun) Iterables.getOnlyElement(history.getTestRuns(), null);
	}

	@Override
	public SecurityTestRun getBaselineRun(SecurityTest securityTest) {
		checkHistoryEnabled();

		TestRunHistoryEntry baseline = testRunHistoryRepository.findBaseline(securityTest.getId());
		if (baseline == null) {
			return null;
		}

		SecurityTestRunHistory runHistory = new SecurityTestRunHistory();
		// The baseline is rebuilt with its step rows through the same path as the latest run.
		addSecurityRuns(runHistory, Collections.singletonList(baseline), true);

		return (SecurityTestRun) Iterables.getOnlyElement(runHistory.getTestRuns(), null);
	}

	/**
	 * addSteps does two jobs. It is passed to the repository query, and it chooses between full
	 * rebuilding through the project model (addRunEntriesForItem) and metadata-only test case runs
	 * (addRunEntries).
	 */
	private void addItemLatestRuns(ModelItem item, ModelItemRunHistory testCaseRunHistory, Integer limit,
			boolean addSteps) {
		List<TestRunHistoryEntry> entries = testRunHistoryRepository.findLatestNonArchivedRuns(
				item.getId(), limit, addSteps);
		if (addSteps) {
			addRunEntriesForItem(entries, item, testCaseRunHistory);
		} else {
			addRunEntries(entries, testCaseRunHistory);
		}
	}

	private void addArchivedItemRuns(ModelItem item, ModelItemRunHistory testCaseRunHistory) {
		List<TestRunHistoryEntry> archivedRuns = testRunHistoryRepository.findArchivedRuns(item.getId());
		addRunEntriesForItem(archivedRuns, item, testCaseRunHistory);
	}

	/**
	 * Resolves the owning project once for all entries and builds each one with fillTestSteps
	 * true. The cast requires the item's project to be a WsdlProject.
	 */
	private void addRunEntriesForItem(
			List<TestRunHistoryEntry> runEntries,
			ModelItem modelItem, ModelItemRunHistory runHistory) {
		WsdlProject project = (WsdlProject) ModelSupport.getModelItemProject(modelItem);
		for (TestRunHistoryEntry entry : runEntries) {
			addProjectRunEntry(project, entry, runHistory, true);
		}
	}

	/**
	 * Produces one TestCaseRun per history entry without querying any step rows.
	 */
	private void addRunEntries(
			List<TestRunHistoryEntry> entries, ModelItemRunHistory testCaseRunHistory) {
		for (TestRunHistoryEntry entry : entries) {
			addTestCaseRunEntry(entry, testCaseRunHistory);
		}
	}

	private void addArchivedRuns(
			ModelItem modelItem, ModelItemRunHistory runHistory) {
		List<TestRunHistoryEntry> archivedEntries = testRunHistoryRepository.findArchivedRuns(modelItem.getId());
		addArchivedEntries(modelItem, archivedEntries, runHistory);
	}

	/**
	 * Uses the same query as the latest-runs path with a null limit. addArchivedEntries serves
	 * both archived and latest entries and builds runs without step runs.
	 */
	private void addLatestRuns(ModelItem modelItem, ModelItemRunHistory runHistory) {
		List<TestRunHistoryEntry> latestEntries = testRunHistoryRepository.findLatestNonArchivedRuns(
				modelItem.getId(), null, true);
		addArchivedEntries(modelItem, latestEntries, runHistory);
	}

	private void addArchivedEntries(ModelItem modelItem, List<TestRunHistoryEntry> archivedRuns,
			ModelItemRunHistory testCaseRunHistory) {
		WsdlProject project = (WsdlProject) ModelSupport.getModelItemProject(modelItem);
		for (TestRunHistoryEntry entry : archivedRuns) {
			addProjectRunEntry(project, entry, testCaseRunHistory, false);
		}
	}

	/**
	 * Rebuilds one execution. It loads the project metadata, the test case metadata keyed by model
	 * item id and the suite metadata keyed by suite name once, then walks the step rows. Each
	 * distinct test case id creates one TestCaseRun on its first row, which is registered with the
	 * history together with the project and suite metadata. Example: rows for cases A, A, B yield
	 * two runs, and with fillTestSteps both A rows attach to the first run.
	 */
	private void addProjectRunEntry(WsdlProject project, TestRunHistoryEntry entry,
			ModelItemRunHistory runHistory, boolean fillTestSteps) {
		String executionId = entry.getExecutionId();
		TestRunMetadata projectMetadata = findProjectMetadata(executionId);
		Map<String, TestRunMetadata> testCaseMetadataMap = findTestCaseMetadataByExecution(executionId);
		Map<String, TestRunMetadata> testSuiteMetadataMap = findTestSuiteMetadataByExecution(executionId);

		// The map makes later rows of the same test case reuse its run instead of registering a
		// duplicate.
		Map<String, TestCaseRun> testCaseRunMap = new HashMap<>();
		List<TestStepRunHistoryEntry> testRunEntries = testStepRunRepository.findByExecutionId(
				executionId, fillTestSteps);
		for (TestStepRunHistoryEntry testRunEntry : testRunEntries) {
			String testCaseId = testRunEntry.getTestCaseId();
			TestCaseRun testCaseRun = testCaseRunMap.get(testCaseId);
			// Suites are matched by name. The result is null if no suite metadata row has that
			// name, and addTestStepRun and findTestStep accept null suite metadata.
			TestRunMetadata suiteMetadata = testSuiteMetadataMap.get(testRunEntry.getTestSuiteName());

			if (testCaseRun == null) {
				TestRunMetadata testCaseMetadata = testCaseMetadataMap.get(testCaseId);
				// Every test case run of the execution takes the history entry's name and baseline
				// flag.
				testCaseRun = new TestCaseRun(testCaseMetadata, entry.getName(), entry.isBaseline());
				runHistory.addTestCaseRun(projectMetadata, suiteMetadata, testCaseRun);
				testCaseRunMap.put(testCaseId, testCaseRun);
			}
			// When this is false, the rows serve only to discover which test cases ran.
			if (fillTestSteps) {
				addTestStepRun(project, testRunEntry, testCaseRun, suiteMetadata);
			}
		}
	}

	/**
	 * Builds a run without step rows. Its metadata is synthesised from the entry, its configured
	 * step count is copied over, and it is registered with null suite metadata.
	 */
	private void addTestCaseRunEntry(
			TestRunHistoryEntry entry,
			ModelItemRunHistory testCaseRunHistory) {
		String executionId = entry.getExecutionId();
		TestRunMetadata projectRunMetadata = findProjectMetadata(executionId);
		TestRunMetadata testCaseRunMetadata = createRunMetadata(entry);
		TestCaseRun testCaseRun = new TestCaseRun(testCaseRunMetadata, entry.getName(), entry.isBaseline());
		testCaseRun.setTestStepsConfigured(entry.getTestStepsConfigured());
		testCaseRunHistory.addTestCaseRun(projectRunMetadata, null, testCaseRun);
	}

	/**
	 * Only the model item id and execution id are set; every other field keeps the TestRunMetadata
	 * defaults.
	 */
	private TestRunMetadata createRunMetadata(TestRunHistoryEntry entry) {
		TestRunMetadata metadata = new TestRunMetadata();
		metadata.setModelItemId(entry.getModelItemId());
		metadata.setExecutionId(entry.getExecutionId());
		return metadata;
	}

	/**
	 * The exchange is created before the step is resolved. If no live or placeholder step can be
	 * found, the row is dropped and the run is unchanged.
	 */
	private void addTestStepRun(WsdlProject project, TestStepRunHistoryEntry entry,
			TestCaseRun testCaseRun,
			TestRunMetadata suiteMetadata) {
		TestStepHistoryMessageExchange stepRun = new TestStepHistoryMessageExchange(entry);
		TestStep testStep = findTestStep(project, entry, suiteMetadata);
		if (testStep == null) {
			return;
		}
		stepRun.setModelItem(testStep);
		testCaseRun.addTestStepRun(entry.getExecutionId(), stepRun);
	}

	/**
	 * Falls back in stages. It first looks for the live step by id. Failing that, it builds a
	 * placeholder step under the live test case found by id. If that case is gone, it builds a
	 * placeholder case in the live suite found by name, and if the suite is also gone, it builds a
	 * placeholder suite from the suite metadata's name and id. It returns null only when no suite
	 * and no suite metadata exist.
	 */
	private TestStep findTestStep(WsdlProject project, TestStepRunHistoryEntry testRunEntry, TestRunMetadata suiteMetadata) {
		TestStep testStep = (TestStep) ModelSupport.findModelItemById(testRunEntry.getTestStepId(), project);
		if (testStep == null) {
			WsdlTestCase testCase = (WsdlTestCase) ModelSupport.findModelItemById(testRunEntry.getTestCaseId(), project);
			if (testCase == null) {
				WsdlTestSuite testSuite = (WsdlTestSuite) ModelSupport.findModelItemByName(
						project.getTestSuiteList(),
						testRunEntry.getTestSuiteName());
				if (testSuite == null) {
					if (suiteMetadata == null) {
						return null;
					}
					TestSuiteConfig testSuiteConfig = TestSuiteConfig.Factory.newInstance();
					testSuiteConfig.setName(suiteMetadata.getModelItemName());
					testSuiteConfig.setId(suiteMetadata.getModelItemId());
					testSuite = new WsdlTestSuitePro(project, testSuiteConfig);
				}
				TestCaseConfig testCaseConfig = TestCaseConfig.Factory.newInstance();
				testCaseConfig.setName(testRunEntry.getTestCaseName());
				testCaseConfig.setId(testRunEntry.getTestCaseId());
				testCase = new WsdlTestCasePro(testSuite, testCaseConfig, false);
			}
			TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
			testStepConfig.setName(testRunEntry.getTestStepName());
			testStepConfig.setId(testRunEntry.getTestStepId());
			// The placeholder step carries the stored icon path, because no live step exists to
			// supply one.
			testStep = new TestHistoryTestStep(testCase, testStepConfig, false, false,
					testRunEntry.getIconPath());
		}
		return testStep;
	}

	/**
	 * Keys are model item ids, so if two rows share an id, the last one read wins.
	 */
	private Map<String, TestRunMetadata> findTestCaseMetadataByExecution(String executionId) {
		Map<String, TestRunMetadata> metadataMap = new HashMap<>();
		List<TestRunMetadata> testCaseRunMetadata =
				runMetadataRepository.findByTestTypeAndExecutionId(TestRunType.TEST_CASE, executionId);
		for (TestRunMetadata meta : testCaseRunMetadata) {
			metadataMap.put(meta.getModelItemId(), meta);
		}
		return metadataMap;
	}

	/**
	 * Keys are suite names, so two suites with the same name in one execution collapse to the last
	 * row read.
	 */
	private Map<String, TestRunMetadata> findTestSuiteMetadataByExecution(String executionId) {
		Map<String, TestRunMetadata> metadataMap = new HashMap<>();
		List<TestRunMetadata> testSuiteRunMetadata =
				runMetadataRepository.findByTestTypeAndExecutionId(TestRunType.TEST_SUITE, executionId);
		for (TestRunMetadata meta : testSuiteRunMetadata) {
			metadataMap.put(meta.getModelItemName(), meta);
		}
		return metadataMap;
	}

	/**
	 * Queries the repository on every call and returns the first row whose name equals the given
	 * one, or null.
	 */
	private TestRunMetadata findSuiteMetadataByName(String name, String executionId) {
		List<TestRunMetadata> testSuiteRunMetadata =
				runMetadataRepository.findByTestTypeAndExecutionId(TestRunType.TEST_SUITE, executionId);
		for (TestRunMetadata meta : testSuiteRunMetadata) {
			if (meta.getModelItemName().equals(name)) {
				return meta;
			}
		}
		return null;
	}

	/**
	 * Returns the first PROJECT metadata row of the execution, or null when the repository returns
	 * null or an empty list.
	 */
	private TestRunMetadata findProjectMetadata(String executionId) {
		List<TestRunMetadata> projectMeta =
				runMetadataRepository.findByTestTypeAndExecutionId(TestRunType.PROJECT, executionId);
		if ((projectMeta != null) && (projectMeta.size() > 0)) {
			return projectMeta.get(0);
		}
		return null;
	}
}
