// Stand-in for the SoapUI host core: the REST request of a REST test request step.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.rest.RestRequestInterface;

public interface RestTestRequestInterface extends RestRequestInterface, TestRequest
{
}
