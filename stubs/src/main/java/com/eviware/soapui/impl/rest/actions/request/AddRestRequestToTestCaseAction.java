// Stand-in for the SoapUI host core: the action that adds a REST request step for a request to a test case.
package com.eviware.soapui.impl.rest.actions.request;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.wsdl.actions.support.AbstractAddToTestCaseAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;

public class AddRestRequestToTestCaseAction extends AbstractAddToTestCaseAction<RestRequest>
{
	public AddRestRequestToTestCaseAction()
	{
		super( "Add to TestCase", "Adds this REST request to a TestCase" );
	}

	public void perform( RestRequest request, Object param )
	{
		WsdlTestCase testCase = getTargetTestCase( request.getProject() );
		if( testCase != null )
			addRequest( testCase, request, -1 );
	}

	/**
	 * Inserts a step for the request at the position (at the end if -1); null if the step can't be built.
	 */
	public WsdlTestStep addRequest( WsdlTestCase testCase, RestRequest request, int position )
	{
		return testCase.insertTestStep( RestRequestStepFactory.createConfig( request, request.getName() ), position );
	}
}
