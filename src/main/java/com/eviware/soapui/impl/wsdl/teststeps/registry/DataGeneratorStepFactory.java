package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.WsdlDataGeneratorTestStep;
import com.welvitro.ready.license.annotation.RequiresLicense;

/**
 * Factory of DataGenerator steps, which generate property values (from templates or scripts) as a test case runs.
 */
public class DataGeneratorStepFactory extends LicenseDependentTestStepFactory
{
	public static final String DATAGENERATOR_TYPE = "datagen";

	public DataGeneratorStepFactory()
	{
		super( DATAGENERATOR_TYPE, "DataGen", "Generates property values", WsdlDataGeneratorTestStep.ICON_NAME );
	}

	@Override
	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		return new WsdlDataGeneratorTestStep( testCase, config, forLoadTest );
	}

	@Override
	@RequiresLicense( showMessageIfValidLicenseMissing = true, promptForValidLicense = true )
	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setType( DATAGENERATOR_TYPE );
		config.setName( name );
		return config;
	}

	public boolean canCreate()
	{
		return true;
	}
}
