// Stand-in for the SoapUI host core: the factory of the Properties step.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

public class WsdlPropertiesTestStepFactory extends WsdlTestStepFactory
{
	public static final String PROPERTIES_TYPE = "properties";

	public WsdlPropertiesTestStepFactory()
	{
		super( PROPERTIES_TYPE, "Properties", "Holds properties", "/properties_step.png" );
	}

	@Override
	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		return new WsdlPropertiesTestStep( testCase, config, forLoadTest );
	}

	@Override
	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setType( PROPERTIES_TYPE );
		config.setName( name );
		return config;
	}

	@Override
	public boolean canCreate()
	{
		return true;
	}
}
