// Stand-in for the SoapUI host core: the SOAP request of a test request step; its content and endpoint live in the step's config.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.RequestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlRequest;

public class WsdlTestRequest extends WsdlRequest implements TestRequest
{
	private final WsdlTestRequestStep testStep;
	private final RequestStepConfig requestStepConfig;

	protected WsdlTestRequest( WsdlOperation operation, String name, WsdlTestRequestStep testStep,
			RequestStepConfig requestStepConfig )
	{
		super( operation, name );
		this.testStep = testStep;
		this.requestStepConfig = requestStepConfig;
		super.setRequestContent( requestStepConfig.getRequestContent() );
		if( requestStepConfig.isSetEndpoint() )
			super.setEndpoint( requestStepConfig.getEndpoint() );
	}

	@Override
	public void setRequestContent( String requestContent )
	{
		if( requestContent != null )
			requestStepConfig.setRequestContent( requestContent );
		else if( requestStepConfig.isSetRequestContent() )
			requestStepConfig.unsetRequestContent();
		super.setRequestContent( requestContent );
	}

	@Override
	public void setEndpoint( String endpoint )
	{
		if( endpoint != null )
			requestStepConfig.setEndpoint( endpoint );
		else if( requestStepConfig.isSetEndpoint() )
			requestStepConfig.unsetEndpoint();
		super.setEndpoint( endpoint );
	}

	public WsdlTestRequestStep getTestStep()
	{
		return testStep;
	}
}
