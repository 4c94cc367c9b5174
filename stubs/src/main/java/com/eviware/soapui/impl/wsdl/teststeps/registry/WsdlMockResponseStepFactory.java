// Stand-in for the SoapUI host core: the factory of the Mock Response step.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

public class WsdlMockResponseStepFactory extends WsdlTestStepFactory
{
	public static final String MOCKRESPONSE_TYPE = "mockresponse";

	public WsdlMockResponseStepFactory()
	{
		super( MOCKRESPONSE_TYPE, "SOAP Mock Response", "Waits for a SOAP request and answers it", "/mockResponseStep.gif" );
	}

	@Override
	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		return new WsdlMockResponseTestStep( testCase, config, forLoadTest );
	}

	@Override
	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setType( MOCKRESPONSE_TYPE );
		config.setName( name );
		return config;
	}

	@Override
	public boolean canCreate()
	{
		return true;
	}
}
