// Stand-in for the SoapUI host core: the factory of the Conditional Goto step.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGotoTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

public class GotoStepFactory extends WsdlTestStepFactory
{
	public static final String GOTO_TYPE = "goto";

	public GotoStepFactory()
	{
		super( GOTO_TYPE, "Conditional Goto", "Jumps to a step when a condition holds", "/goto.png" );
	}

	@Override
	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		return new WsdlGotoTestStep( testCase, config, forLoadTest );
	}

	@Override
	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setType( GOTO_TYPE );
		config.setName( name );
		return config;
	}

	@Override
	public boolean canCreate()
	{
		return true;
	}
}
