/*
 * Feeds JUnit-style test suite results into a report. The sub-report owns a JUnitReportCollector,
 * which is attached as a suite run listener from construction until release. The data source is
 * built from the values in the collector's report map, and a getter also hands the collector out
 * to callers.
 */
package com.eviware.soapui.reporting.reports.testsuite;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.report.JUnitReportCollector;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.engine.junit.JUnitSubReport;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class TestSuiteJUnitSubReportFactory extends AbstractSubReportFactory
{
    public static final String ID = "TestSuiteJUnitResults";

    public static class TestSuiteJUnitSubReport extends AbstractJasperSubReport<TestSuite> implements JUnitSubReport
    {
        /**
         * This anonymous subclass resets the collector before it delegates to the normal
         * beforeRun, so results from an earlier suite run do not carry over into the next one.
         */
        private JUnitReportCollector jUnitCollector = new JUnitReportCollector()
        {
            @Override
            public void beforeRun( TestSuiteRunner runner, TestSuiteRunContext runContext )
            {
                reset();
                super.beforeRun( runner, runContext );
            }
        };

        public TestSuiteJUnitSubReport( TestSuite suite )
        {
            super( suite, ID, false );

            suite.addTestSuiteRunListener( jUnitCollector );
        }

        @Override
        public JRDataSource buildDataSource( TestSuite suite )
        {
            // Only the values of the collector's report map become rows, and the map's keys are
            // not used.
            return new JRBeanCollectionDataSource( jUnitCollector.getReports().values() );
        }
        
        public void release()
        {
            // Removes the same collector instance that the constructor registered, ending its
            // listening.
            getModelItem().removeTestSuiteRunListener( jUnitCollector );
            super.release();
        }

		public JUnitReportCollector getJUnitCollector()
		{
			return jUnitCollector;
		}
    }

    public TestSuiteJUnitSubReportFactory()
    {
        super( "JUnit-Style TestSuite Results", "Contains Results for last run of a TestSuite", ID,
                ReportTypeConfig.TESTSUITE );
    }

    @Override
    public SubReport buildSubReport( ModelItemReport report )
    {
        if( report.getModelItem() instanceof TestSuite )
        {
            return new TestSuiteJUnitSubReport( ( TestSuite )report.getModelItem() );
        }

        return null;
    }
}
