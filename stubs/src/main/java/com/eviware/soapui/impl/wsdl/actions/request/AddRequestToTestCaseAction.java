// Stand-in for the SoapUI host core: the action that adds a SOAP request step for a request to a test case.
package com.eviware.soapui.impl.wsdl.actions.request;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.actions.support.AbstractAddToTestCaseAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestRequestStepFactory;

public class AddRequestToTestCaseAction extends AbstractAddToTestCaseAction<WsdlRequest>
{
	public static final String REQUEST_TYPE = "request";

	public AddRequestToTestCaseAction()
	{
		super( "Add to TestCase", "Adds this request to a TestCase" );
	}

	public void perform( WsdlRequest request, Object param )
	{
		WsdlTestCase testCase = getTargetTestCase( request.getProject() );
		if( testCase != null )
			addRequest( testCase, request, -1 );
	}

	/**
	 * Inserts a SOAP request step for the request (its interface, operation, endpoint and content) at the position (at
	 * the end if -1); null if no factory builds SOAP request steps.
	 */
	public WsdlTestStep addRequest( WsdlTestCase testCase, WsdlRequest request, int position )
	{
		return testCase.insertTestStep( WsdlTestRequestStepFactory.createConfig( request, request.getName() ), position );
	}
}
