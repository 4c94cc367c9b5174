package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.welvitro.ready.license.annotation.RequiresLicense;

/**
 * Factory of DataSource Loop steps, which loop back to a target step while their DataSource has more rows.
 */
public class DataSourceLoopStepFactory extends LicenseDependentTestStepFactory
{
	public static final String DATASOURCELOOP_TYPE = "datasourceloop";

	public DataSourceLoopStepFactory()
	{
		super( DATASOURCELOOP_TYPE, "DataSource Loop", "Loops back to a step while a DataSource has rows", WsdlDataSourceLoopTestStep.ICON_NAME );
	}

	@Override
	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		return new WsdlDataSourceLoopTestStep( testCase, config, forLoadTest );
	}

	@Override
	@RequiresLicense( showMessageIfValidLicenseMissing = true, promptForValidLicense = true )
	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setType( DATASOURCELOOP_TYPE );
		config.setName( name );
		return config;
	}

	public boolean canCreate()
	{
		return true;
	}
}
