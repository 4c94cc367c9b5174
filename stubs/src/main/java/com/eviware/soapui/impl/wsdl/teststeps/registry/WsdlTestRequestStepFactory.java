// Stand-in for the SoapUI host core: the SOAP Request test step type; builds step configs for SOAP requests.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.RequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.iface.Interface;

public class WsdlTestRequestStepFactory extends WsdlTestStepFactory
{
	public static final String REQUEST_TYPE = "request";

	public WsdlTestRequestStepFactory()
	{
		super( REQUEST_TYPE, "SOAP Request", "Sends a SOAP request and keeps its response", "/soap_request.png" );
	}

	/**
	 * A step config of a SOAP request step named stepName, naming the request by interface, operation and name, with
	 * the request's content and endpoint.
	 */
	public static TestStepConfig createConfig( WsdlRequest request, String stepName )
	{
		RequestStepConfig requestStepConfig = RequestStepConfig.Factory.newInstance();
		requestStepConfig.setInterface( request.getOperation().getInterface().getName() );
		requestStepConfig.setOperation( request.getOperation().getName() );
		requestStepConfig.setRequest( request.getName() );
		if( request.getEndpoint() != null )
			requestStepConfig.setEndpoint( request.getEndpoint() );
		if( request.getRequestContent() != null )
			requestStepConfig.setRequestContent( request.getRequestContent() );

		TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
		testStepConfig.setType( REQUEST_TYPE );
		testStepConfig.setName( stepName );
		testStepConfig.setConfig( requestStepConfig );
		return testStepConfig;
	}

	@Override
	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		return new WsdlTestRequestStep( testCase, config, forLoadTest );
	}

	/**
	 * A step for the first operation of the project's first WSDL interface, with a request built from its schema; null
	 * when the project has no WSDL operation.
	 */
	@Override
	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		WsdlOperation operation = firstOperation( testCase );
		if( operation == null )
			return null;

		WsdlRequest request = new WsdlRequest( operation, name );
		request.setRequestContent( operation.createRequest( true ) );
		String[] endpoints = operation.getInterface().getEndpoints();
		if( endpoints.length > 0 )
			request.setEndpoint( endpoints[0] );
		return createConfig( request, name );
	}

	@Override
	public boolean canCreate()
	{
		return true;
	}

	@Override
	public boolean canAddTestStepToTestCase( WsdlTestCase testCase )
	{
		return firstOperation( testCase ) != null;
	}

	private static WsdlOperation firstOperation( WsdlTestCase testCase )
	{
		for( Interface iface : testCase.getTestSuite().getProject().getInterfaceList() )
			if( iface instanceof WsdlInterface && ( ( WsdlInterface )iface ).getOperationCount() > 0 )
				return ( ( WsdlInterface )iface ).getOperationAt( 0 );
		return null;
	}
}
