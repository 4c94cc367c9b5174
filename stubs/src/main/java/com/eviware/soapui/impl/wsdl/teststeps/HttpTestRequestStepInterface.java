// Stand-in for the SoapUI host core: a test step that sends an HTTP request.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.model.testsuite.TestStep;

public interface HttpTestRequestStepInterface extends TestStep
{
}
