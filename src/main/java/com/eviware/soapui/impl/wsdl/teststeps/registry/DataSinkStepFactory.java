package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.welvitro.ready.license.annotation.RequiresLicense;

/**
 * Factory of DataSink steps, which write their properties to a file, a database, a spreadsheet or other properties.
 */
public class DataSinkStepFactory extends LicenseDependentTestStepFactory
{
	public static final String DATASINK_TYPE = "datasink";

	public DataSinkStepFactory()
	{
		super( DATASINK_TYPE, "DataSink", "Writes data to an external sink", WsdlDataSinkTestStep.ICON_NAME );
	}

	@Override
	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		return new WsdlDataSinkTestStep( testCase, config, forLoadTest );
	}

	@Override
	@RequiresLicense( showMessageIfValidLicenseMissing = true, promptForValidLicense = true )
	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		TestStepConfig config = TestStepConfig.Factory.newInstance();
		config.setType( DATASINK_TYPE );
		config.setName( name );
		return config;
	}

	public boolean canCreate()
	{
		return true;
	}
}
