/*
 * Builds the top-level report for a test case, filling a set of metrics at construction and
 * refreshing some of them just before generation. The constructor records five overview values
 * under one category (project, suite, test case name, description and active environment). It also
 * records three counts with no category (test steps, assertions and load tests), and pairs each
 * metric with an icon path. onGenerate recomputes the environment name and the assertion count,
 * runs the test case's report script with this report and the given parameters, and logs any
 * exception instead of passing it on.
 */
package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.util.ModelItemIconFactory;
import com.eviware.soapui.reporting.reports.common.StaticMetricProvider;
import com.eviware.soapui.reporting.reports.support.MetricsSupport;
import com.eviware.soapui.reporting.support.AbstractModelItemReport;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.types.StringToObjectMap;

public class WsdlTestCaseReport extends AbstractModelItemReport<WsdlTestCasePro>
{
	/**
	 * Resolves the keys below to display texts, and each key is looked up again at every use.
	 */
	private static final MessageSupport messages = MessageSupport.getMessages( WsdlTestCaseReport.class );
	
	/**
	 * The five overview metrics all share this one category label, which onGenerate also uses to
	 * find the environment entry.
	 */
	private static final String overviewCategoryKey = "WsdlTestCaseReport.overview_category";
	
	private static final String projectPropertyNameKey = "WsdlTestCaseReport.project_property_name";
	private static final String testSuitePropertyNameKey = "WsdlTestCaseReport.testsuite_property_name";
	private static final String testCaseNamePropertyNameKey = "WsdlTestCaseReport.testcase_name_property_name";
	private static final String descriptionPropertyNameKey = "WsdlTestCaseReport.description_property_name";
	private static final String environmentPropertyNameKey = "WsdlTestCaseReport.environment_property_name";
	
	private static final String numberOfTestStepsPropertyNameKey = "WsdlTestCaseReport.number_of_teststeps_property_name";
	private static final String numberOfAssertionsPropertyNameKey = "WsdlTestCaseReport.number_of_assertions_property_name";
	private static final String numberOfLoadTestsPropertyNameKey = "WsdlTestCaseReport.number_of_loadtests_property_name";
	
	/**
	 * The icon for the environment metric, used both here and in onGenerate so that the refreshed
	 * metric keeps the same icon.
	 */
	private static final String environmentsIconPath = "/environments_toolbar_icon.png";
	
    public WsdlTestCaseReport( WsdlTestCasePro testCasePro )
    {
        super( testCasePro, true, ReportTypeConfig.TESTCASE );
        
        addMetric( messages.get( overviewCategoryKey ), messages.get( projectPropertyNameKey ), 
        		testCasePro.getTestSuite().getProject().getName(), ModelItemIconFactory.getIconPath( Project.class ) );
        addMetric( messages.get( overviewCategoryKey ), messages.get( testSuitePropertyNameKey ), 
        		testCasePro.getTestSuite().getName(), ModelItemIconFactory.getIconPath( TestSuite.class ) );
        addMetric( messages.get( overviewCategoryKey ), messages.get( testCaseNamePropertyNameKey ),
        		testCasePro.getName(), ModelItemIconFactory.getIconPath( TestCase.class ) );
        // The description has no icon, so null is passed as its path.
        addMetric( messages.get( overviewCategoryKey ), messages.get( descriptionPropertyNameKey ),
        		testCasePro.getDescription(), null );
        addMetric( messages.get( overviewCategoryKey ), messages.get( environmentPropertyNameKey ),
        		EnvironmentUtils.getActiveEnvironmentName( testCasePro ), environmentsIconPath );
        
        // The count metrics use the overload without a category argument.
        addMetric( messages.get( numberOfTestStepsPropertyNameKey ), 
        		getModelItem().getTestStepCount(), ModelItemIconFactory.getIconPath( TestStep.class ) );
        // MetricsSupport sums assertions across the step list, and this value covers only the
        // steps present at construction until onGenerate recounts it.
        addMetric( messages.get( numberOfAssertionsPropertyNameKey ), 
        		MetricsSupport.getAssertionCount( getModelItem().getTestStepList() ), ModelItemIconFactory.getIconPath( TestAssertion.class ) );
        addMetric( messages.get( numberOfLoadTestsPropertyNameKey ), 
        		getModelItem().getLoadTestCount(), ModelItemIconFactory.getIconPath( LoadTest.class ) );
        
    }

    public String getTestSuiteName()
    {
        return getModelItem().getTestSuite().getName();
    }

    public String getProjectName()
    {
        return getModelItem().getTestSuite().getProject().getName();
    }

    public void onGenerate( StringToObjectMap parameters )
    {
        try
        {
        	// Replaces the environment metric with a fixed-value provider built from the
        	// environment that is active at generation time, keeping the constructor's label and
        	// icon.
        	updateMetric( messages.get( overviewCategoryKey ), 
        			new StaticMetricProvider( messages.get( environmentPropertyNameKey ), 
        					EnvironmentUtils.getActiveEnvironmentName( getModelItem() ), environmentsIconPath ) );
        	
        	// Recounts the assertions over the step list as it stands now.
        	updateMetric( messages.get( numberOfAssertionsPropertyNameKey ), 
            		MetricsSupport.getAssertionCount( getModelItem().getTestStepList() ), 
            		ModelItemIconFactory.getIconPath( TestAssertion.class ) );
        	
            // The script runs after both updates, so it sees the refreshed values.
            getModelItem().runReportScript( this, parameters );
        }
        catch( Exception e )
        {
            // Errors are only logged, and the caller of onGenerate gets no exception.
            SoapUI.logError( e );
        }
    }

    public TestPropertyHolder getModelItemReportParameters()
    {
        return getModelItem().getReportParameters();
    }
}
