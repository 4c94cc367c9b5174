package com.eviware.soapui.impl.rpc;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.config.XmlRpcRequestConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;

/**
 * Factory of XML-RPC Request test steps
 */
public class XmlRpcTestStepFactory extends WsdlTestStepFactory
{
	public static final String XMLRPC_REQUEST_TYPE = "xmlrpcrequest";
	public static final String DEFAULT_METHOD_NAME = "system.listMethods";

	public XmlRpcTestStepFactory()
	{
		super( XMLRPC_REQUEST_TYPE, "XML-RPC Request", "Calls a method of an XML-RPC service",
				XmlRpcTestStepRequest.ICON_NAME );
	}

	/**
	 * The configuration of a step that makes the same call as the request
	 */
	public static TestStepConfig createConfig( XmlRpcRequest request, String stepName )
	{
		return createConfig( stepName, request.getMethodName(), request.getEndpoint(), request.getRequestContent() );
	}

	private static TestStepConfig createConfig( String stepName, String methodName, String endpoint, String call )
	{
		XmlRpcRequestConfig requestConfig = XmlRpcRequestConfig.Factory.newInstance();
		requestConfig.setMethodName( methodName );
		if( endpoint != null )
			requestConfig.setEndpoint( endpoint );
		requestConfig.setRequest( call );

		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setType( XMLRPC_REQUEST_TYPE );
		config.setName( stepName );
		config.setConfig( requestConfig );
		return config;
	}

	@Override
	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		return new XmlRpcTestStepRequest( testCase, config, forLoadTest );
	}

	@Override
	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		return createConfig( name, DEFAULT_METHOD_NAME, null, XmlRpcRequest.createEmptyMethodCall( DEFAULT_METHOD_NAME ) );
	}

	@Override
	public boolean canCreate()
	{
		return true;
	}
}
