// Stand-in for the SoapUI host core: the SOAP request of a test request step.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.model.testsuite.TestAssertion;

public abstract class WsdlTestRequest extends WsdlRequest implements TestRequest
{
	private WsdlTestRequestStep testStep;

	protected WsdlTestRequest( WsdlOperation operation, String name )
	{
		super( operation, name );
	}

	protected WsdlTestRequest( WsdlOperation operation, String name, WsdlTestRequestStep testStep )
	{
		super( operation, name );
		this.testStep = testStep;
	}

	/**
	 * Adds an assertion of the registered type with the given id.
	 */
	public abstract TestAssertion addAssertion( String selection );

	public WsdlTestRequestStep getTestStep()
	{
		return testStep;
	}
}
