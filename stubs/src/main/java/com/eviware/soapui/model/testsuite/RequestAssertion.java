// Stand-in for the SoapUI host core: an assertion of a request message.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.Assertable.AssertionStatus;

public interface RequestAssertion extends TestAssertion
{
	public AssertionStatus assertRequest( MessageExchange messageExchange, SubmitContext context );
}
