package com.eviware.soapui.impl.rpc;

import java.io.IOException;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.config.XmlRpcRequestConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepWithProperties;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.UISupport;

/**
 * The XML-RPC Request test step: sends its methodCall to the endpoint and fails when the server can't be reached or
 * answers with a fault. Its request and last response are step properties.
 */
public class XmlRpcTestStepRequest extends WsdlTestStepWithProperties
{
	public static final String ICON_NAME = "/xmlrpc_request_step.png";
	public static final String REQUEST_PROPERTY_NAME = "Request";
	public static final String RESPONSE_PROPERTY_NAME = "Response";

	private final XmlRpcRequestConfig requestConfig;
	private final XmlRpcStepRequest request;

	public XmlRpcTestStepRequest( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, true, forLoadTest );
		requestConfig = ( XmlRpcRequestConfig )( config.getConfig() == null ? config.addNewConfig() : config
				.getConfig() ).changeType( XmlRpcRequestConfig.type );
		request = new XmlRpcStepRequest();

		if( !forLoadTest )
			setIcon( UISupport.createImageIcon( ICON_NAME ) );

		addProperty( new TestStepBeanProperty( REQUEST_PROPERTY_NAME, false, request, "requestContent", this ) );
		addProperty( new TestStepBeanProperty( RESPONSE_PROPERTY_NAME, true, this, "responseContent", this ) );
	}

	public XmlRpcRequest getTestRequest()
	{
		return request;
	}

	public String getResponseContent()
	{
		return request.getResponse() == null ? null : request.getResponse().getContentAsString();
	}

	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		WsdlTestStepResult result = new WsdlTestStepResult( this );
		result.startTimer();
		try
		{
			XmlRpcRequest.XmlRpcResponse response = request.submit( testRunContext );
			result.setSize( response.getContentLength() );
			String fault = response.getFault();
			if( fault == null )
			{
				result.setStatus( TestStepResult.TestStepStatus.OK );
			}
			else
			{
				result.setStatus( TestStepResult.TestStepStatus.FAILED );
				result.addMessage( "XML-RPC fault: " + fault );
			}
		}
		catch( IOException e )
		{
			result.setStatus( TestStepResult.TestStepStatus.FAILED );
			result.setError( e );
			result.addMessage( e.getMessage() );
		}
		result.stopTimer();
		return result;
	}

	/**
	 * The step's request, kept in the step's configuration
	 */
	private class XmlRpcStepRequest extends XmlRpcRequest
	{
		XmlRpcStepRequest()
		{
			super( XmlRpcTestStepRequest.this.getName() );
			super.setEndpoint( requestConfig.getEndpoint() );
			super.setRequestContent( requestConfig.getRequest() );
		}

		public ModelItem getParent()
		{
			return XmlRpcTestStepRequest.this;
		}

		@Override
		public String getMethodName()
		{
			return requestConfig.getMethodName();
		}

		@Override
		public void setEndpoint( String endpoint )
		{
			requestConfig.setEndpoint( endpoint );
			super.setEndpoint( endpoint );
		}

		@Override
		public void setRequestContent( String requestContent )
		{
			requestConfig.setRequest( requestContent );
			super.setRequestContent( requestContent );
		}
	}
}
