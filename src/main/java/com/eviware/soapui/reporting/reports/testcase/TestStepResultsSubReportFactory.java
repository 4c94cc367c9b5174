/*
 * Registers the test-step-results sub-report for test case reports under the fixed ID, with a
 * display name and a description.
 */
package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class TestStepResultsSubReportFactory extends AbstractSubReportFactory
{
    public static final String ID = "TestCaseTestStepResults";

    public TestStepResultsSubReportFactory()
    {
        super( "Test Results", "Contains Results for last run of a TestCase", ID, ReportTypeConfig.TESTCASE );
    }

    @Override
    public SubReport buildSubReport( ModelItemReport report )
    {
        // Any other kind of model item yields null, so no sub-report is produced for it.
        if( report.getModelItem() instanceof TestCase )
        {
            return new TestStepResultsSubReport( ( TestCase )report.getModelItem() );
        }
        
        return null;
    }
}
