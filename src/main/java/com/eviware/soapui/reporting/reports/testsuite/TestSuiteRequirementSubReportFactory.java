/*
 * Lists the project requirements that cover at least one test case of a given test suite.
 * buildDataSource walks every requirement of the suite's project and scans that requirement's test
 * cases. It adds one wrapper for a requirement the first time one of its test cases is found in
 * the suite. The list is rebuilt on each call, so it follows later changes to requirements or test
 * cases.
 */
package com.eviware.soapui.reporting.reports.testsuite;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.project.WsdlRequirement;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.project.RequirementWrapper;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * SubReport displaying Requirements for a TestSuite
 */

public class TestSuiteRequirementSubReportFactory extends AbstractSubReportFactory
{
    public static final String ID = "TestSuiteRequirements";

    public static class TestSuiteRequirementSubReport extends AbstractExportableJasperSubReport<TestSuite>
    {

        /**
         * Kept in order to reach the project, while the suite's test cases are read from the
         * parameter of buildDataSource.
         */
        private TestSuite testSuite;

        public TestSuiteRequirementSubReport( TestSuite testSuite )
        {
            super( testSuite, ID, false );
            this.testSuite = testSuite;
        }

        @Override
        public JRDataSource buildDataSource( TestSuite suite )
        {
            List<RequirementWrapper> requirementList = new ArrayList<RequirementWrapper>();

            // Assumes that the suite's project is a WsdlProjectPro, since the cast throws
            // ClassCastException for any other project type.
            for( WsdlRequirement requirement : ( ( WsdlProjectPro )testSuite.getProject() ).getRequirements()
                    .getRequirementsList() )
            {
                for( int i = 0; i < requirement.getTestCaseCount(); i++ )
                {
                    // Membership is checked with contains and therefore with equals. For example,
                    // a requirement linked to test cases X and Y, where only Y is in the suite, is
                    // added once, when Y is reached.
                    if( suite.getTestCaseList().contains( requirement.getTestCaseAt( i ) ) )
                    {
                        // The wrapper is built with null as its second argument.
                        requirementList.add( new RequirementWrapper( requirement, null ) );
                        // The break ends the scan at the first match, so each requirement appears
                        // at most once even when it covers several of the suite's test cases.
                        break;
                    }
                }
            }

            return new ExportableJRBeanCollectionDataSource<RequirementWrapper>( requirementList,
                    RequirementWrapper.class, "requirements", "requirement" );
        }

    }

    public TestSuiteRequirementSubReportFactory()
    {
        super( "TestSuite Requirements", "Contains Requirements in the TestSuite", ID, ReportTypeConfig.TESTSUITE );
    }

    @Override
    public SubReport buildSubReport( ModelItemReport report )
    {
        // Model items that are not test suites get null.
        if( report.getModelItem() instanceof TestSuite )
            return new TestSuiteRequirementSubReport( ( TestSuite )report.getModelItem() );
        else
            return null;
    }
}
