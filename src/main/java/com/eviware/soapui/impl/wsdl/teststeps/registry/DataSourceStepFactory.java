package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.welvitro.ready.license.annotation.RequiresLicense;

/**
 * Factory of DataSource steps, which read rows from an external data source into their properties.
 */
public class DataSourceStepFactory extends LicenseDependentTestStepFactory
{
	public static final String DATASOURCE_TYPE = "datasource";

	public DataSourceStepFactory()
	{
		super( DATASOURCE_TYPE, "DataSource", "Reads data from an external source", WsdlDataSourceTestStep.ICON_NAME );
	}

	@Override
	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		return new WsdlDataSourceTestStep( testCase, config, forLoadTest );
	}

	@Override
	@RequiresLicense( showMessageIfValidLicenseMissing = true, promptForValidLicense = true )
	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setType( DATASOURCE_TYPE );
		config.setName( name );
		return config;
	}

	public boolean canCreate()
	{
		return true;
	}
}
