// Stand-in for the SoapUI host core: the request of a sampler test step.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;

public interface TestRequest extends Request
{
	public Response getResponse();

	public WsdlTestStep getTestStep();
}
