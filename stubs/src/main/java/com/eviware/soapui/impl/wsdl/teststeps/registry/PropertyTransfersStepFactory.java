// Stand-in for the SoapUI host core: the factory of the Property Transfer step.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

public class PropertyTransfersStepFactory extends WsdlTestStepFactory
{
	public static final String TRANSFER_TYPE = "transfer";

	public PropertyTransfersStepFactory()
	{
		super( TRANSFER_TYPE, "Property Transfer", "Transfers property values between steps", "/value_transfer.png" );
	}

	@Override
	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		return new PropertyTransfersTestStep( testCase, config, forLoadTest );
	}

	@Override
	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setType( TRANSFER_TYPE );
		config.setName( name );
		return config;
	}

	@Override
	public boolean canCreate()
	{
		return true;
	}
}
