package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataSourceLoopStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataSourceStepFactory;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Creates the data-driven test template project: a test case that reads rows with a DataSource step and loops over
 * them with a DataSource Loop step.
 */
public class CreateDataDrivenTestProjectAction extends AbstractSoapUIAction<WorkspaceImpl>
{
	private static final String DATA_DRIVEN_PROJECT_NAME = "Data Driven Test Project";
	public static final String PROJECT_CREATION_ERROR_MESSAGE = "Could not create data-driven template project";

	public CreateDataDrivenTestProjectAction()
	{
		super( "Create data-driven test project", "Creates a new data-driven test project" );
	}

	public void perform( WorkspaceImpl workspace, Object param )
	{
		try
		{
			String name = ModelItemNamer.createName( DATA_DRIVEN_PROJECT_NAME, workspace.getProjectList() );
			WsdlProject project = workspace.createProject( name, null );
			WsdlTestCase testCase = project.addNewTestSuite( "TestSuite 1" ).addNewTestCase( "TestCase 1" );
			testCase.addTestStep( DataSourceStepFactory.DATASOURCE_TYPE, "DataSource" );
			testCase.addTestStep( DataSourceLoopStepFactory.DATASOURCELOOP_TYPE, "DataSource Loop" );
			UISupport.select( testCase );
		}
		catch( SoapUIException e )
		{
			UISupport.showErrorMessage( PROJECT_CREATION_ERROR_MESSAGE );
			SoapUI.logError( e, PROJECT_CREATION_ERROR_MESSAGE );
		}
	}
}
