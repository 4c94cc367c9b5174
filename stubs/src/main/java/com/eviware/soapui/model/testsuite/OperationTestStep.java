// Stand-in for the SoapUI host core: a test step that sends requests to an operation of an interface.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.iface.Operation;

public interface OperationTestStep extends TestStep
{
	public Operation getOperation();
}
