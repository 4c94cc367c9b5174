/*
 * Gathers the failed step results of the most recent test suite run into a report data source. The
 * sub-report listens to the suite. beforeRun empties the collected list, beforeTestCase attaches
 * the report as a run listener to each test case about to run, and afterTestCase detaches it
 * again, so only steps executed inside a suite run are seen. Between those two calls, afterStep
 * keeps a wrapper for each step result whose status is FAILED. release removes the suite listener.
 */
package com.eviware.soapui.reporting.reports.testsuite;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.testcase.FailedTestStepResultWrapper;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class TestSuiteFailedTestStepsSubReportFactory extends AbstractSubReportFactory
{
    public static final String ID = "TestSuiteFailedTestSteps";

    public static class ProjectFailedTestStepsSubReport extends AbstractExportableJasperSubReport<TestSuite> implements
            TestRunListener, TestSuiteRunListener
    {
        /**
         * Filled by afterStep during a suite run and read through the data source, this
         * package-private list is emptied at the start of each suite run.
         */
        List<FailedTestStepResultWrapper> failedStepResults = new ArrayList<FailedTestStepResultWrapper>();

        public ProjectFailedTestStepsSubReport( TestSuite suite )
        {
            super( suite, ID, false );

            suite.addTestSuiteRunListener( this );
        }

        @Override
        public JRDataSource buildDataSource( TestSuite suite )
        {
            // The data source wraps the live list, so it shows the failures of the last or ongoing
            // suite run.
            return new ExportableJRBeanCollectionDataSource<FailedTestStepResultWrapper>( failedStepResults,
                    FailedTestStepResultWrapper.class, "errors", "error" );
        }
        
        public void release()
        {
            getModelItem().removeTestSuiteRunListener(this);
            super.release();
        }

        public void afterRun( TestCaseRunner runner, TestCaseRunContext runContext )
        {
        }

        public void afterStep( TestCaseRunner runner, TestCaseRunContext runContext, TestStepResult result )
        {
            // Only FAILED results are kept, and every other status is skipped.
            if( result.getStatus() == TestStepResult.TestStepStatus.FAILED )
            {
                failedStepResults.add( new FailedTestStepResultWrapper( result ) );
            }
        }

        public void beforeRun( TestCaseRunner runner, TestCaseRunContext runContext )
        {
        }

        public void beforeStep( TestCaseRunner runner, TestCaseRunContext runContext )
        {
        }

        public void beforeStep( TestCaseRunner runner, TestCaseRunContext runContext, TestStep testStep )
        {
        }

        public void afterRun( TestSuiteRunner testRunner, TestSuiteRunContext runContext )
        {
        }

        public void afterTestCase( TestSuiteRunner runner, TestSuiteRunContext runContext, TestCaseRunner tcRunner )
        {
            // Detaching after each test case keeps later runs of that test case outside the suite
            // from adding entries.
            tcRunner.getTestCase().removeTestRunListener( this );
        }

        public void beforeRun( TestSuiteRunner testRunner, TestSuiteRunContext runContext )
        {
            failedStepResults.clear();
            // At the start of a suite run, the inherited clear runs together with the emptying of
            // the list.
            clear();
        }

        public void beforeTestCase( TestSuiteRunner runner, TestSuiteRunContext runContext, TestCase testCase )
        {
            // Attaching to each test case as it starts, rather than once in the constructor,
            // limits collection to test cases that this suite runs.
            testCase.addTestRunListener( this );
        }
    }

    public TestSuiteFailedTestStepsSubReportFactory()
    {
        super( "Failed TestSteps", "Contains details on failed TestSteps for last run of a TestSuite", ID,
                ReportTypeConfig.TESTSUITE );
    }

    @Override
    public SubReport buildSubReport( ModelItemReport report )
    {
        // Model items that are not test suites get null.
        if( report.getModelItem() instanceof TestSuite )
        {
            return new ProjectFailedTestStepsSubReport( ( TestSuite )report.getModelItem() );
        }

        return null;
    }
}
