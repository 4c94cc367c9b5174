/*
 * Turns a REST request into a REST mock response test step. perform picks the target test case and
 * passes control to addMockResponse, which fills a dialog with defaults taken from the request's
 * method and resource. When the user confirms, it builds a step config from the request, overrides
 * the name, path and port with the dialog values, and adds the step to the test case. It can then
 * close the request's editor and show the test case. The dialog is built once per action instance
 * and reused, and each call resets its fields.
 */
package com.eviware.soapui.impl.rest.actions.request;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.RESTMockResponseStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.wsdl.actions.support.AbstractAddToTestCaseAction;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.restmockresponse.RestMockResponseStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.restmockresponse.RestMockResponseTestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;

public class AddRestRequestAsMockResponseStepAction extends AbstractAddToTestCaseAction<RestRequest>
{
	private static final MessageSupport messages = MessageSupport.getMessages( AddRestRequestAsMockResponseStepAction.class );
	public static final String SOAPUI_ACTION_ID = "AddRestRequestAsMockResponseStepAction";
	private XFormDialog formDialog;

	public AddRestRequestAsMockResponseStepAction()
	{
		super( messages.get( "AddRestRequestAsMockResponseStepAction.Name" ),
				messages.get( "AddRestRequestAsMockResponseStepAction.Description" ) );
	}

	@Override
	public void perform( RestRequest restRequest, Object param )
	{
		// getTargetTestCase decides the test case from the request's project. A null result means
		// no test case was chosen, and nothing is added.
		WsdlTestCase targetTestCase = getTargetTestCase( restRequest.getOperation().getInterface().getProject() );
		if( targetTestCase != null )
		{
			addMockResponse( targetTestCase, restRequest );
		}
	}

	/**
	 * Returns false only when the user cancels the dialog and true once the step has been added.
	 * The dialog field keys are the Form constants.
	 */
	protected boolean addMockResponse( WsdlTestCase wtc, RestRequest restRequest )
	{
		// The dialog is built lazily and kept in a field. The setters below run on every call, so
		// values left over from an earlier use are overwritten.
		if( formDialog == null )
			formDialog = ADialogBuilder.buildDialog( Form.class );

		RestMethod method = restRequest.getRestMethod();

		formDialog.setValue( Form.STEP_NAME, method.getName() );
		formDialog.setBooleanValue( Form.CLOSE_REQUEST, true );
		formDialog.setBooleanValue( Form.SHOW_TESTCASE, true );
		// 8181 is the default port shown in the dialog, and it is also the fallback read back
		// below.
		formDialog.setIntValue( Form.PORT, 8181 );
		// A leading slash is joined to the resource's full path, and PathUtils then fixes the
		// forward slashes in the joined string.
		formDialog.setValue( Form.PATH,
				PathUtils.fixForwardSlashesInPath( new StringBuilder().append( "/" )
						.append( method.getResource().getFullPath( true ) ).toString() ) );

		SoapUIDesktop desktop = SoapUI.getDesktop();
		// Closing the request is offered only when a desktop exists and already has a panel open
		// for this request.
		formDialog.getFormField( Form.CLOSE_REQUEST ).setEnabled( desktop != null && desktop.hasDesktopPanel( restRequest ) );

		if( !formDialog.show() )
			return false;

		// The config starts from the request's own data, and only the step name, path and port
		// then take the values from the dialog.
		TestStepConfig testStepConfig = RestMockResponseStepFactory.createConfig( restRequest );
		RESTMockResponseStepConfig mockStep = ( RESTMockResponseStepConfig )testStepConfig.getConfig();
		testStepConfig.setName( formDialog.getValue( Form.STEP_NAME ) );
		mockStep.setPath( formDialog.getValue( Form.PATH ) );
		// If the port field cannot be read as an int, 8181 is used.
		mockStep.setPort( formDialog.getIntValue( Form.PORT, 8181 ) );

		RestMockResponseTestStep mockResponseStep = ( RestMockResponseTestStep )wtc.addTestStep( testStepConfig );

		UISupport.selectAndShow( mockResponseStep );

		// The desktop is checked again because the checkbox value is read even when the field was
		// disabled.
		if( formDialog.getBooleanValue( Form.CLOSE_REQUEST ) && desktop != null )
		{
			desktop.closeDesktopPanel( restRequest );
		}

		if( formDialog.getBooleanValue( Form.SHOW_TESTCASE ) )
		{
			UISupport.selectAndShow( wtc );
		}

		return true;
	}

	/**
	 * Each constant is both the label of a dialog field and the key used to read and write that
	 * field. The labels come from the message bundle, so they change with the localized text.
	 */
	@AForm( name = "AddRestRequestAsMockResponseStepAction.Form.Title", description = "AddRestRequestAsMockResponseStepAction.Form.Description", helpUrl = "/structure/requests/rest/intro/response", icon = "/preferences-system.png" )
	private interface Form
	{

		@AField( name = "AddRestRequestAsMockResponseStepAction.Form.Field.Name", description = "AddRestRequestAsMockResponseStepAction.Form.Field.Name.Description" )
		public final static String STEP_NAME = messages.get( "AddRestRequestAsMockResponseStepAction.Form.Field.Name" );

		@AField( name = "AddRestRequestAsMockResponseStepAction.Form.Field.Path", description = "AddRestRequestAsMockResponseStepAction.Form.Field.Path.Description" )
		public final static String PATH = messages.get( "AddRestRequestAsMockResponseStepAction.Form.Field.Path" );

		@AField( name = "AddRestRequestAsMockResponseStepAction.Form.Field.Port", description = "AddRestRequestAsMockResponseStepAction.Form.Field.Port.Description", type = AField.AFieldType.INT )
		public final static String PORT = messages.get( "AddRestRequestAsMockResponseStepAction.Form.Field.Port" );

		@AField( name = "AddRestRequestAsMockResponseStepAction.Form.Field.Close.Request", description = "AddRestRequestAsMockResponseStepAction.Form.Field.Close.Request.Description", type = AField.AFieldType.BOOLEAN )
		public final static String CLOSE_REQUEST = messages.get( "AddRestRequestAsMockResponseStepAction.Form.Field.Close.Request" );

		@AField( name = "AddRestRequestAsMockResponseStepAction.Form.Field.Show.TestCase", description = "AddRestRequestAsMockResponseStepAction.Form.Field.Show.TestCase.Description", type = AField.AFieldType.BOOLEAN )
		public final static String SHOW_TESTCASE = messages.get( "AddRestRequestAsMockResponseStepAction.Form.Field.Show.TestCase" );
	}
}
