// Stand-in for the SoapUI host core: the request of a sampler test step.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;

public interface TestRequest extends Request
{
	public Response getResponse();

	public WsdlTestStep getTestStep();

	/**
	 * The number of assertions on the response: those of the step, if it takes assertions.
	 */
	public default int getAssertionCount()
	{
		WsdlTestStep step = getTestStep();
		return step instanceof Assertable ? ( ( Assertable )step ).getAssertionCount() : 0;
	}

	/**
	 * Adds an assertion of the registered type with the given id to the step's assertions.
	 */
	public default TestAssertion addAssertion( String selection )
	{
		return ( ( Assertable )getTestStep() ).addAssertion( selection );
	}

	public default void removeAssertion( TestAssertion assertion )
	{
		( ( Assertable )getTestStep() ).removeAssertion( assertion );
	}
}
