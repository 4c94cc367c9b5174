/*
 * Extends the test runner dialog for pro projects in two ways. It adds an environment selector,
 * and picking a named environment clears and locks the manual connection fields. It also adds a
 * report type combo, filled by building a throwaway report at the scope chosen in the main form's
 * TestSuite and TestCase fields and asking ReportEngineRegistry which reports are available for
 * it. For projects that are not WsdlProjectPro, the listener does nothing and no options are set.
 */
package com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui;

import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.ReportEngineRegistry;
import com.eviware.soapui.reporting.reports.project.WsdlProjectReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.testcase.WsdlTestCaseReport;
import com.eviware.soapui.reporting.reports.testsuite.WsdlTestSuiteReport;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.impl.swing.JComboBoxFormField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;

import net.sf.jasperreports.engine.JRDataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionConfiguration(targetType=WsdlProject.class)
public class ProTestRunnerAction extends TestRunnerAction
{
	protected static final Logger log = LoggerFactory.getLogger( ProTestRunnerAction.class );
	/**
	 * Package-private and not final, so another GeneratableReportLister can be swapped in.
	 */
	GeneratableReportLister reportLister = new DefaultGeneratableReportLister();

	@Override
	protected void initEnvironment( final WsdlProject project )
	{
		// The listener is registered for every project, but it only acts on pro projects.
		advForm.getComponent( "Environment" ).addFormFieldListener( new XFormFieldListener()
		{
			@Override
			public void valueChanged( XFormField sourceField, String newValue, String oldValue )
			{
				if( project instanceof WsdlProjectPro )
				{
					WsdlProjectPro wsdlProjectPro = ( WsdlProjectPro )project;
					// "Default environment" is the entry inserted at index 0 below, so it stands
					// for "no named environment".
					if( !"Default environment".equals( newValue ) )
					{
						EnvironmentImpl selectedEnvironment = ( EnvironmentImpl )wsdlProjectPro
								.getEnvironmentByName( newValue );
						// A name the project does not know leaves the fields as they are.
						if( selectedEnvironment != null )
						{
							// Each of the six override fields is emptied and disabled.
							advForm.getComponent( "Endpoint" ).setValue( "" );
							advForm.getComponent( "Endpoint" ).setEnabled( false );
							advForm.getComponent( "Host:Port" ).setValue( "" );
							advForm.getComponent( "Host:Port" ).setEnabled( false );
							advForm.getComponent( "Username" ).setValue( "" );
							advForm.getComponent( "Username" ).setEnabled( false );
							advForm.getComponent( "Password" ).setValue( "" );
							advForm.getComponent( "Password" ).setEnabled( false );
							advForm.getComponent( "Domain" ).setValue( "" );
							advForm.getComponent( "Domain" ).setEnabled( false );
							advForm.getComponent( "WSS Password Type" ).setValue( "" );
							advForm.getComponent( "WSS Password Type" ).setEnabled( false );
						}
					}
					else
					{
						// Re-enables the fields but does not restore the values that were cleared
						// earlier.
						advForm.getComponent( "Endpoint" ).setEnabled( true );
						advForm.getComponent( "Host:Port" ).setEnabled( true );
						advForm.getComponent( "Username" ).setEnabled( true );
						advForm.getComponent( "Password" ).setEnabled( true );
						advForm.getComponent( "Domain" ).setEnabled( true );
						advForm.getComponent( "WSS Password Type" ).setEnabled( true );
					}
				}

			}
		} );

		if( project instanceof WsdlProjectPro )
		{
			WsdlProjectPro wsdlProjectPro = ( WsdlProjectPro )project;
			List<String> environments = new ArrayList<String>();
			// Removes duplicate names and keeps the first-seen order, so environments named A, B,
			// A give the options "Default environment", A, B.
			for( Environment environment : wsdlProjectPro.getEnvironmentList() )
			{
				if( !environments.contains( environment.getName() ) )
				{
					environments.add( environment.getName() );
				}
			}
			environments.add( 0, "Default environment" );
			advForm.setOptions( "Environment", environments.toArray() );
			// The combo is made editable, so the user can type a value that is not in the list.
			reportForm.setOptions( "Select Report Type", getReportTypeNames( wsdlProjectPro ) );
			( ( JComboBox )( ( JComboBoxFormField )reportForm.getComponent( "Select Report Type" ) ).getComponent() )
					.setEditable( true );
		}
	}

	/**
	 * Returns the names in the order the lister returns the reports.
	 */
	private String[] getReportTypeNames( WsdlProjectPro wsdlProjectPro )
	{
		List<String> nameList = new ArrayList<String>();
		List<GeneratableReport> genarableReportList = reportLister.getGeneratableReports( wsdlProjectPro );
		for( GeneratableReport report : genarableReportList )
		{
			nameList.add( report.getName() );
		}
		String[] res = nameList.toArray( new String[nameList.size()] );
		return res;
	}

	@Override
	protected void refreshReportTypeList( WsdlProject project )
	{
		// Casts without checking, so this requires the project to be a WsdlProjectPro.
		reportForm.setOptions( "Select Report Type", getReportTypeNames( ( WsdlProjectPro )project ) );
	}

	interface GeneratableReportLister
	{
		public List<GeneratableReport> getGeneratableReports( WsdlProjectPro project );
	}

	/**
	 * Non-static inner class because the scope checks read the outer action's mainForm.
	 */
	private class DefaultGeneratableReportLister implements GeneratableReportLister
	{
		public static final String DUMMY_PROJECT_NAME = "Dummy";

		@Override
		public List<GeneratableReport> getGeneratableReports( WsdlProjectPro project )
		{
			// The checks run in order. Example: both fields set to "<all>" gives project level, a
			// specific suite with TestCase "<all>" gives suite level, and a specific test case
			// gives case level.
			if( isProjectLevel() )
			{
				// Builds a throwaway project named "Dummy" with one sub-report whose data source
				// is null but which reports exportable data. The report is only passed to
				// getAvailableReports and is never filled.
				WsdlProjectPro dummyProject = new WsdlProjectPro();
				dummyProject.setName( DUMMY_PROJECT_NAME );
				WsdlProjectReport dummyReport = new WsdlProjectReport( dummyProject );
				dummyReport.addSubReport( new AbstractExportableJasperSubReport<WsdlProjectPro>( dummyProject,
						DUMMY_PROJECT_NAME, false )
				{
					@Override
					public JRDataSource buildDataSource( WsdlProjectPro modelItem )
					{
						return null;
					}

					@Override
					public boolean hasExportableData()
					{
						return true;
					}
				} );
				return Arrays.asList( ReportEngineRegistry.getAvailableReports( dummyReport ) );
			}
			else if( isTestSuiteLevel() )
			{
				// The same pattern at suite scope, with an empty suite built from a fresh config
				// and attached to the real project.
				WsdlTestSuitePro dummyTestSuite = new WsdlTestSuitePro( project, TestSuiteConfig.Factory.newInstance() );
				WsdlTestSuiteReport report = new WsdlTestSuiteReport( dummyTestSuite );
				report.addSubReport( new AbstractExportableJasperSubReport<WsdlTestSuitePro>( dummyTestSuite,
						DUMMY_PROJECT_NAME, false )
				{
					@Override
					public JRDataSource buildDataSource( WsdlTestSuitePro modelItem )
					{
						return null;
					}

					@Override
					public boolean hasExportableData()
					{
						return true;
					}
				} );
				return Arrays.asList( ReportEngineRegistry.getAvailableReports( report ) );
			}
			else if( isTestCaseLevel() )
			{
				// For case scope, an empty test case is created inside an empty throwaway suite.
				WsdlTestSuitePro dummyTestSuite = new WsdlTestSuitePro( project, TestSuiteConfig.Factory.newInstance() );
				WsdlTestCasePro dummyTestCase = new WsdlTestCasePro( dummyTestSuite, TestCaseConfig.Factory
						.newInstance(), false );

				WsdlTestCaseReport report = new WsdlTestCaseReport( dummyTestCase );
				report.addSubReport( new AbstractExportableJasperSubReport<WsdlTestCasePro>( dummyTestCase,
						DUMMY_PROJECT_NAME, false )
				{
					@Override
					public JRDataSource buildDataSource( WsdlTestCasePro modelItem )
					{
						return null;
					}

					@Override
					public boolean hasExportableData()
					{
						return true;
					}
				} );
				return Arrays.asList( ReportEngineRegistry.getAvailableReports( report ) );
			}

			return new ArrayList<GeneratableReport>();
		}

		private boolean isProjectLevel()
		{
			// Assumes both fields hold a non-null value, because equals is called on the returned
			// value.
			if( mainForm.getComponentValue( "TestSuite" ).equals( "<all>" ) )
				if( mainForm.getComponentValue( "TestCase" ).equals( "<all>" ) )
					return true;
			return false;
		}

		private boolean isTestSuiteLevel()
		{
			if( mainForm.getComponentValue( "TestSuite" ).equals( "<all>" ) )
				return false;
			if( mainForm.getComponentValue( "TestCase" ).equals( "<all>" ) )
				return true;
			return false;
		}

		private boolean isTestCaseLevel()
		{
			// Any specific test case selection counts as case level, whatever the TestSuite field
			// holds.
			if( mainForm.getComponentValue( "TestCase" ).equals( "<all>" ) )
				return false;
			return true;
		}

	}
}
