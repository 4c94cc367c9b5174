// Stand-in for the SoapUI host core: the dialog that launches the TestRunner for a project's tests; here the chosen tests run in this process.
package com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.impl.swing.SwingXFormDialogBuilder;

public abstract class TestRunnerAction extends AbstractSoapUIAction<WsdlProject>
{
	protected static final String ALL = "<all>";

	protected XForm mainForm;
	protected XForm advForm;
	protected XForm reportForm;
	private XFormDialog dialog;
	private WsdlProject project;

	public TestRunnerAction()
	{
		super( "Launch TestRunner", "Launches the TestRunner for this project" );
	}

	/**
	 * Shows the dialog for the project; on OK runs the chosen test suite and test case (all of them for &lt;all&gt;).
	 * The overrides of the advanced form are for the command-line runner, which this stand-in does not start.
	 */
	public void perform( WsdlProject project, Object param )
	{
		this.project = project;
		if( dialog == null )
			buildDialog();

		List<String> suites = new ArrayList<String>();
		suites.add( ALL );
		for( WsdlTestSuite testSuite : project.getTestSuiteList() )
			suites.add( testSuite.getName() );
		mainForm.setOptions( "TestSuite", suites.toArray() );
		mainForm.getComponent( "TestSuite" ).setValue( ALL );
		mainForm.setOptions( "TestCase", new Object[] { ALL } );

		initEnvironment( project );
		if( dialog.show() )
			runTests( project );
	}

	private void buildDialog()
	{
		SwingXFormDialogBuilder builder = new SwingXFormDialogBuilder( "Launch TestRunner" );
		mainForm = builder.createForm( "Basic" );
		mainForm.addComboBox( "TestSuite", new Object[] { ALL }, "The TestSuite to run" );
		mainForm.addComboBox( "TestCase", new Object[] { ALL }, "The TestCase to run" );
		mainForm.getComponent( "TestSuite" ).addFormFieldListener( ( field, newValue, oldValue ) -> {
			List<String> cases = new ArrayList<String>();
			cases.add( ALL );
			WsdlTestSuite testSuite = project.getTestSuiteByName( newValue );
			if( testSuite != null )
				for( TestCase testCase : testSuite.getTestCaseList() )
					cases.add( testCase.getName() );
			mainForm.setOptions( "TestCase", cases.toArray() );
			refreshReportTypeList( project );
		} );
		mainForm.getComponent( "TestCase" ).addFormFieldListener( ( field, newValue, oldValue ) -> refreshReportTypeList( project ) );

		advForm = builder.createForm( "Overrides" );
		advForm.addComboBox( "Environment", new Object[0], "The environment to run in" );
		for( String name : new String[] { "Endpoint", "Host:Port", "Username", "Password", "Domain" } )
			advForm.addTextField( name, "Overrides the " + name + " of the requests", XForm.FieldType.TEXT );
		advForm.addComboBox( "WSS Password Type", new Object[] { "", "PasswordText", "PasswordDigest" },
				"Overrides the WSS password type" );

		reportForm = builder.createForm( "Reports" );
		reportForm.addComboBox( "Select Report Type", new Object[0], "The report to create" );

		dialog = builder.buildDialog( builder.buildOkCancelActions(), "Specify the tests to run", null );
	}

	/**
	 * Fills the environment choices of the advanced form; the host project has none.
	 */
	protected void initEnvironment( WsdlProject project )
	{
	}

	/**
	 * Called when the chosen tests change, for the report choices; the host offers none.
	 */
	protected void refreshReportTypeList( WsdlProject project )
	{
	}

	private void runTests( WsdlProject project )
	{
		String suiteName = mainForm.getComponentValue( "TestSuite" );
		String caseName = mainForm.getComponentValue( "TestCase" );
		if( ALL.equals( suiteName ) )
		{
			project.run( new StringToObjectMap(), false );
			return;
		}
		WsdlTestSuite testSuite = project.getTestSuiteByName( suiteName );
		if( ALL.equals( caseName ) )
			testSuite.run( new StringToObjectMap(), false );
		else
			testSuite.getTestCaseByName( caseName ).run( new StringToObjectMap(), false );
	}
}
