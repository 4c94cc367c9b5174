// Stand-in for the SoapUI host core: the AMF Request step, which calls a Flash remoting (AMF) service.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.amf.AMFRequest;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class AMFRequestTestStep extends WsdlTestStep
{
	private final AMFRequest amfRequest = new AMFRequest( this );

	public AMFRequestTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, true, forLoadTest );
	}

	public AMFRequest getAMFRequest()
	{
		return amfRequest;
	}

	/**
	 * Fails: the stand-in host has no AMF transport to send the call.
	 */
	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		WsdlTestStepResult result = new WsdlTestStepResult( this );
		result.setStatus( TestStepResult.TestStepStatus.FAILED );
		result.addMessage( "No AMF transport to send the call of [" + getName() + "]" );
		return result;
	}
}
