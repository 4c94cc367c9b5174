// Stand-in for the SoapUI host core: the HTTP Request test step, holding its HTTP request.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.HttpRequestConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.support.http.HttpRequestTestStep;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class HttpTestRequestStep extends WsdlTestStepWithProperties implements HttpTestRequestStepInterface,
		HttpRequestTestStep
{
	private final HttpTestRequest testRequest;

	public HttpTestRequestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, true, forLoadTest );
		HttpRequestConfig requestConfig = ( HttpRequestConfig )( config.getConfig() == null ? config.addNewConfig()
				: config.getConfig() ).changeType( HttpRequestConfig.type );
		testRequest = new HttpTestRequest( this, requestConfig );
		addRequestProperties( testRequest );
	}

	public HttpTestRequest getTestRequest()
	{
		return testRequest;
	}

	public HttpTestRequest getHttpRequest()
	{
		return testRequest;
	}

	/**
	 * Sends the request over the transport of its endpoint, records the exchange and checks the response with the
	 * request's assertions.
	 */
	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		return runRequest( testRequest, testRequest, testRunContext );
	}
}
