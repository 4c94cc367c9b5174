/*
 * Registers the property-wait step type with its display name, description and icon, and builds
 * PropertyWaitTestStep instances from configs. New configs carry only the type and name, so the
 * step's constructor keeps its initDefaults values.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class PropertyWaitTestStepFactory extends WsdlTestStepFactory
{
	/**
	 * This id is written as the type of every config that createNewTestStep makes.
	 */
	public static final String PROPERTY_WAIT_TEST_STEP = "propertyWaitTestStep";

	public PropertyWaitTestStepFactory()
	{
		super( PROPERTY_WAIT_TEST_STEP, "Property Wait", "Waits for a property", "/property_wait_step.png" );
	}

	public WsdlTestStep buildTestStep( WsdlTestCase wtc, TestStepConfig config, boolean forLoad )
	{
		return new PropertyWaitTestStep( wtc, config, forLoad );
	}

	@Override
	@RequiresLicense( showMessageIfValidLicenseMissing = true, promptForValidLicense = true)
	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setType( PROPERTY_WAIT_TEST_STEP );
		config.setName( name );

		return config;
	}

	@Override
	public boolean canCreate()
	{
		return true;
	}
}
