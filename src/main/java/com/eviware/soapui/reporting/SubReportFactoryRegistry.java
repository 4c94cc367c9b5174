package com.eviware.soapui.reporting;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.reporting.reports.common.ChartsSubReportFactory;
import com.eviware.soapui.reporting.reports.common.MetricsSubReportFactory;
import com.eviware.soapui.reporting.reports.common.ModelItemPropertiesSubReportFactory;
import com.eviware.soapui.reporting.reports.common.ReportPropertiesSubReportFactory;
import com.eviware.soapui.reporting.reports.common.TestPropertiesSubReportFactory;
import com.eviware.soapui.reporting.reports.coverage.ProjectCoverageSubReportFactory;
import com.eviware.soapui.reporting.reports.coverage.TestCaseCoverageSubReportFactory;
import com.eviware.soapui.reporting.reports.coverage.TestSuiteCoverageSubReportFactory;
import com.eviware.soapui.reporting.reports.loadtest.LoadTestDataSinkSubReportFactory;
import com.eviware.soapui.reporting.reports.loadtest.LoadTestFailedTestStepsSubReportFactory;
import com.eviware.soapui.reporting.reports.loadtest.LoadTestLogSubReportFactory;
import com.eviware.soapui.reporting.reports.loadtest.LoadTestStatisticsHistorySubreportFactory;
import com.eviware.soapui.reporting.reports.loadtest.LoadTestStatisticsSubReportFactory;
import com.eviware.soapui.reporting.reports.loadtest.LoadTestTestStepDiagramSubreportFactory;
import com.eviware.soapui.reporting.reports.loadui.compareruns.LoadUICompareRunsSubReportFactory;
import com.eviware.soapui.reporting.reports.loadui.statistics.LoadUIStatisticsSubReportFactory;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUIBottomTestCasesSubReportFactory;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUIOverviewChartSubReportFactory;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUIScenariosResultsSubReportFactory;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUIScenariosSummarySubReportFactory;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUIStatisticHistorySubReportFactory;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUITestCasesTestStepsSubReportFactory;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUITestOverviewSubReportFactory;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUITestResultsSubReportFactory;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUITestStepsHistorySubReportFactory;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUITopTestCasesSubReportFactory;
import com.eviware.soapui.reporting.reports.project.AllMockServicesSubReportFactory;
import com.eviware.soapui.reporting.reports.project.MockServicesSubReportFactory;
import com.eviware.soapui.reporting.reports.project.ProjectFailedTestStepsSubReportFactory;
import com.eviware.soapui.reporting.reports.project.ProjectJUnitSubReportFactory;
import com.eviware.soapui.reporting.reports.project.ProjectRequirementsSubReportFactory;
import com.eviware.soapui.reporting.reports.project.ProjectResultMetricsSubReportFactory;
import com.eviware.soapui.reporting.reports.project.ProjectTestSuiteResultsSubReportFactory;
import com.eviware.soapui.reporting.reports.project.RestMockServicesSubReportFactory;
import com.eviware.soapui.reporting.reports.project.TestSuitesSubReportFactory;
import com.eviware.soapui.reporting.reports.security.SecurityScanResultsSubReportFactory;
import com.eviware.soapui.reporting.reports.security.SecurityTestJUnitSubReportFactory;
import com.eviware.soapui.reporting.reports.security.SecurityTestResultSubReportFactory;
import com.eviware.soapui.reporting.reports.security.SecurityTestStepOverviewSubReportFactory;
import com.eviware.soapui.reporting.reports.testcase.FailedTestStepsSubReportFactory;
import com.eviware.soapui.reporting.reports.testcase.LoadTestsSubReportFactory;
import com.eviware.soapui.reporting.reports.testcase.TestCaseDataSinkSubReportFactory;
import com.eviware.soapui.reporting.reports.testcase.TestCaseJUnitSubReportFactory;
import com.eviware.soapui.reporting.reports.testcase.TestCaseRequirementsSubReportFactory;
import com.eviware.soapui.reporting.reports.testcase.TestCaseResultSubReportFactory;
import com.eviware.soapui.reporting.reports.testcase.TestStepResultsSubReportFactory;
import com.eviware.soapui.reporting.reports.testcase.TestStepsSubReportFactory;
import com.eviware.soapui.reporting.reports.testsuite.TestCasesSubReportFactory;
import com.eviware.soapui.reporting.reports.testsuite.TestSuiteFailedTestStepsSubReportFactory;
import com.eviware.soapui.reporting.reports.testsuite.TestSuiteJUnitSubReportFactory;
import com.eviware.soapui.reporting.reports.testsuite.TestSuiteRequirementSubReportFactory;
import com.eviware.soapui.reporting.reports.testsuite.TestSuiteResultSubReportFactory;
import com.eviware.soapui.reporting.reports.testsuite.TestSuiteTestCaseResultsSubReportFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The subreport factories known to the program, looked up by report level.
 */
public class SubReportFactoryRegistry
{
	private static final List<SubReportFactory> factories = new ArrayList<SubReportFactory>();

	// the subreports of the program, as ReportEngineRegistry holds its engines
	static
	{
		factories.add( new ChartsSubReportFactory() );
		factories.add( new MetricsSubReportFactory() );
		factories.add( new ModelItemPropertiesSubReportFactory() );
		factories.add( new ReportPropertiesSubReportFactory() );
		factories.add( new TestPropertiesSubReportFactory() );
		factories.add( new ProjectCoverageSubReportFactory() );
		factories.add( new TestCaseCoverageSubReportFactory() );
		factories.add( new TestSuiteCoverageSubReportFactory() );
		factories.add( new LoadTestDataSinkSubReportFactory() );
		factories.add( new LoadTestFailedTestStepsSubReportFactory() );
		factories.add( new LoadTestLogSubReportFactory() );
		factories.add( new LoadTestStatisticsHistorySubreportFactory() );
		factories.add( new LoadTestStatisticsSubReportFactory() );
		factories.add( new LoadTestTestStepDiagramSubreportFactory() );
		factories.add( new LoadUICompareRunsSubReportFactory() );
		factories.add( new LoadUIStatisticsSubReportFactory() );
		factories.add( new LoadUIBottomTestCasesSubReportFactory() );
		factories.add( new LoadUIOverviewChartSubReportFactory() );
		factories.add( new LoadUIScenariosResultsSubReportFactory() );
		factories.add( new LoadUIScenariosSummarySubReportFactory() );
		factories.add( new LoadUIStatisticHistorySubReportFactory() );
		factories.add( new LoadUITestCasesTestStepsSubReportFactory() );
		factories.add( new LoadUITestOverviewSubReportFactory() );
		factories.add( new LoadUITestResultsSubReportFactory() );
		factories.add( new LoadUITestStepsHistorySubReportFactory() );
		factories.add( new LoadUITopTestCasesSubReportFactory() );
		factories.add( new AllMockServicesSubReportFactory() );
		factories.add( new MockServicesSubReportFactory() );
		factories.add( new ProjectFailedTestStepsSubReportFactory() );
		factories.add( new ProjectJUnitSubReportFactory() );
		factories.add( new ProjectRequirementsSubReportFactory() );
		factories.add( new ProjectResultMetricsSubReportFactory() );
		factories.add( new ProjectTestSuiteResultsSubReportFactory() );
		factories.add( new RestMockServicesSubReportFactory() );
		factories.add( new TestSuitesSubReportFactory() );
		factories.add( new SecurityScanResultsSubReportFactory() );
		factories.add( new SecurityTestJUnitSubReportFactory() );
		factories.add( new SecurityTestResultSubReportFactory() );
		factories.add( new SecurityTestStepOverviewSubReportFactory() );
		factories.add( new FailedTestStepsSubReportFactory() );
		factories.add( new LoadTestsSubReportFactory() );
		factories.add( new TestCaseDataSinkSubReportFactory() );
		factories.add( new TestCaseJUnitSubReportFactory() );
		factories.add( new TestCaseRequirementsSubReportFactory() );
		factories.add( new TestCaseResultSubReportFactory() );
		factories.add( new TestStepResultsSubReportFactory() );
		factories.add( new TestStepsSubReportFactory() );
		factories.add( new TestCasesSubReportFactory() );
		factories.add( new TestSuiteFailedTestStepsSubReportFactory() );
		factories.add( new TestSuiteJUnitSubReportFactory() );
		factories.add( new TestSuiteRequirementSubReportFactory() );
		factories.add( new TestSuiteResultSubReportFactory() );
		factories.add( new TestSuiteTestCaseResultsSubReportFactory() );
	}

	public static synchronized void addFactory( SubReportFactory factory )
	{
		factories.add( factory );
	}

	/**
	 * The factories for the given report level, with those for all levels.
	 */
	public static synchronized SubReportFactory[] getFactories( ReportTypeConfig.Enum level )
	{
		List<SubReportFactory> result = new ArrayList<SubReportFactory>();
		for( SubReportFactory factory : factories )
		{
			if( factory.getLevel() == null || factory.getLevel() == level )
				result.add( factory );
		}
		return result.toArray( new SubReportFactory[result.size()] );
	}
}
