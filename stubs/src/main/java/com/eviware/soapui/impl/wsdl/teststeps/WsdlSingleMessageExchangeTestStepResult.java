// Stand-in for the SoapUI host core: the result of a step that exchanged one message.
package com.eviware.soapui.impl.wsdl.teststeps;

public class WsdlSingleMessageExchangeTestStepResult extends WsdlTestStepResult
{
	public WsdlSingleMessageExchangeTestStepResult( WsdlTestStep testStep )
	{
		super( testStep );
	}
}
