/*
 * Builds the report for a test suite from metrics gathered at construction. These are the project
 * and suite names, the description, the active environment, one description line per test case,
 * and counts of test cases, steps, assertions and load tests. Labels come from a message bundle
 * through the key constants. At generation time, onGenerate refreshes only the environment entry
 * and then passes the report and its properties to the suite's report script.
 */
package com.eviware.soapui.reporting.reports.testsuite;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.TestSuiteMetrics;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.util.ModelItemIconFactory;
import com.eviware.soapui.reporting.reports.common.StaticMetricProvider;
import com.eviware.soapui.reporting.support.AbstractModelItemReport;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.util.List;

@SuppressWarnings("unchecked")
public class WsdlTestSuiteReport extends AbstractModelItemReport<WsdlTestSuitePro>
{
	private static final MessageSupport messages = MessageSupport.getMessages( WsdlTestSuiteReport.class );
	/**
	 * These are message-bundle keys, not display text; messages.get resolves each one to its
	 * label.
	 */
	private static final String overviewCategory = "WsdlTestSuiteReport.overview_category";
	private static final String projectPropertyName = "WsdlTestSuiteReport.project_property_name";
	private static final String testSuiteNamePropertyName = "WsdlTestSuiteReport.testsuite_name_property_name";
	private static final String descriptionPropertyName = "WsdlTestSuiteReport.description_property_name";
	private static final String environmentPropertyName = "WsdlTestSuiteReport.environment_property_name";
	private static final String testCaseSummaryCategory = "WsdlTestSuiteReport.testcase_summary_category";
	private static final String numberOfTestCasesPropertyName = "WsdlTestSuiteReport.number_of_testcases_property_name";
	private static final String numberOfTestStepsPropertyName = "WsdlTestSuiteReport.number_of_teststeps_property_name";
	private static final String numberOfAssertionsPropertyName = "WsdlTestSuiteReport.number_of_assertions_property_name";
	private static final String numberOfLoadTestsPropertyName = "WsdlTestSuiteReport.number_of_loadtests_property_name";
	private static final String testCaseIconPath = "test_case.png";
	private static final String environmentIconPath = "/environments_toolbar_icon.png";

	public WsdlTestSuiteReport( WsdlTestSuitePro testSuite )
	{
		super( testSuite, true, ReportTypeConfig.TESTSUITE );
		// The counts added below are read from this object once, here, so they reflect the suite
		// as it was when the report was built.
		TestSuiteMetrics testSuiteMetrics = new TestSuiteMetrics( testSuite );

		addMetric( messages.get( overviewCategory ), messages.get( projectPropertyName ), testSuite.getProject().getName(), ModelItemIconFactory.getIconPath( Project.class ) );
		addMetric( messages.get( overviewCategory ), messages.get( testSuiteNamePropertyName ), testSuite.getName(), ModelItemIconFactory.getIconPath( TestSuite.class ) );
		addMetric( messages.get( overviewCategory ), messages.get( descriptionPropertyName ), testSuite.getDescription(), null );
		// Recorded now, but replaced in onGenerate with the environment active at generation time.
		addMetric( messages.get( overviewCategory ), messages.get( environmentPropertyName ), EnvironmentUtils.getActiveEnvironmentName( testSuite ), environmentIconPath );

		// One summary row per test case, in list order, with the case name as the label and its
		// description as the value.
		for( TestCase testCase : ( List<TestCase> )testSuite.getTestCaseList() )
			addMetric( messages.get( testCaseSummaryCategory ), testCase.getName(), testCase.getDescription(), testCaseIconPath );

		// Metrics of TestSuite
		addMetric( messages.get( numberOfTestCasesPropertyName ), testSuiteMetrics.getTestCaseCount(), ModelItemIconFactory.getIconPath( TestCase.class ) );
		addMetric( messages.get( numberOfTestStepsPropertyName ), testSuiteMetrics.getTestStepCount(), ModelItemIconFactory.getIconPath( TestStep.class ) );
		addMetric( messages.get( numberOfAssertionsPropertyName ), testSuiteMetrics.getAssertionCount(), ModelItemIconFactory.getIconPath( TestAssertion.class ) );
		addMetric( messages.get( numberOfLoadTestsPropertyName ), testSuiteMetrics.getLoadTestCount(), ModelItemIconFactory.getIconPath( LoadTest.class ) );
	}

	public String getProjectName()
	{
		return getModelItem().getProject().getName();
	}

	/**
	 * Nothing to detach, since the constructor registers no listeners.
	 */
	@Override
	public void release()
	{
	}

	@Override
	public void onGenerate( StringToObjectMap properties )
	{
		try
		{
			// updateMetric swaps the overview's environment entry for a static one holding the
			// current environment name.
			updateMetric( messages.get( overviewCategory ), new StaticMetricProvider( messages.get( environmentPropertyName ), EnvironmentUtils.getActiveEnvironmentName( getModelItem() ), environmentIconPath ) );
			getModelItem().runReportScript( this, properties );
		}
		catch( Exception e )
		{
			SoapUI.logError( e );
		}
	}

	@Override
	public TestPropertyHolder getModelItemReportParameters()
	{
		// Report parameters come from the test suite itself.
		return getModelItem().getReportParameters();
	}
}
