/*
 * Supplies a test suite sub-report that lists the suite's test cases and can be exported as a
 * table. buildDataSource wraps the suite's current test case list. The export methods reuse the
 * data source held by the base class and report content only when the suite has at least one test
 * case.
 */
package com.eviware.soapui.reporting.reports.testsuite;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRDataSource;

public class TestCasesSubReportFactory extends AbstractSubReportFactory
{
    public static final String ID = "TestSuiteTestCases";

    public static class TestCasesSubReport extends AbstractExportableJasperSubReport<TestSuite>
    {
        public TestCasesSubReport( TestSuite testSuite )
        {
            super( testSuite, ID, false );
        }

        public JRDataSource buildDataSource( TestSuite modelItem )
        {
            return new ExportableJRBeanCollectionDataSource<TestCase>( modelItem.getTestCaseList(), TestCase.class, "testSuite", "testCase" );
        }

        public TableModel getTableModelForExport()
        {
            // Assumes that the held data source also implements TableModel, as this cast requires.
            return ( TableModel )getJRDataSource();
        }

        public boolean hasContentForExport()
        {
            // An empty suite yields false, so nothing is exported for it.
            if( getModelItem().getTestCaseCount() > 0 )
                return true;
            else
                return false;
        }
    }

    public TestCasesSubReportFactory()
    {
        super( "TestCases", "Contains TestCases in TestSuite", ID, ReportTypeConfig.TESTSUITE );
    }

    @Override
    public SubReport buildSubReport( ModelItemReport report )
    {
        // Model items that are not test suites get null.
        if( report.getModelItem() instanceof TestSuite )
            return new TestCasesSubReport( ( TestSuite )report.getModelItem() );
        else
            return null;
    }
}
