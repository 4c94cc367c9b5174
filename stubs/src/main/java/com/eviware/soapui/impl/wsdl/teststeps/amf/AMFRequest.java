// Stand-in for the SoapUI host core: the request of an AMF Request step, whose response is the AMF reply as XML.
package com.eviware.soapui.impl.wsdl.teststeps.amf;

import com.eviware.soapui.impl.wsdl.teststeps.AMFRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.AbstractTestStepRequest;

public class AMFRequest extends AbstractTestStepRequest<AMFRequestTestStep>
{
	public AMFRequest( AMFRequestTestStep testStep )
	{
		super( testStep );
	}
}
