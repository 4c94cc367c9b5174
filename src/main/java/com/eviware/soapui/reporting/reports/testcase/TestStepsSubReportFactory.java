/*
 * Supplies a test case sub-report that lists the test case's steps. The nested report holds no
 * state of its own, and each call to buildDataSource reads the current step list from the test
 * case. The factory builds the report only when the report's model item is a test case and returns
 * null otherwise.
 */
package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import net.sf.jasperreports.engine.JRDataSource;

public class TestStepsSubReportFactory extends AbstractSubReportFactory
{
    public static final String ID = "TestCaseTestSteps";
    
    public static class TestStepsSubReport extends AbstractExportableJasperSubReport<TestCase>
    {
        public TestStepsSubReport( TestCase tc)
        {
            super( tc, ID, false );
        }

        @Override
        public JRDataSource buildDataSource( TestCase tc )
        {
            // Steps are read when the data source is built, so steps added or removed later appear
            // the next time it is built.
            return new ExportableJRBeanCollectionDataSource<TestStep>( tc.getTestStepList(), TestStep.class, "testCase", "testStep" );
        }

    }

    public TestStepsSubReportFactory()
    {
        super( "Test Steps", "Contains TestSteps in TestCase", ID, ReportTypeConfig.TESTCASE );
    }

    @Override
    public SubReport buildSubReport( ModelItemReport report )
    {
        if( report.getModelItem() instanceof TestCase )
        {
            return new TestStepsSubReport( ( TestCase )report.getModelItem() );
        }
        
        return null;
    }
}
