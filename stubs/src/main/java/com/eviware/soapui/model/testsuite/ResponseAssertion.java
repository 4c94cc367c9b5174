// Stand-in for the SoapUI host core: an assertion of a response message.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.Assertable.AssertionStatus;

public interface ResponseAssertion extends TestAssertion
{
	public AssertionStatus assertResponse( MessageExchange messageExchange, SubmitContext context );
}
