/*
 * Registers the file-wait step type with the step registry and creates instances of it.
 * createNewTestStep produces a config carrying only the type id and name, so a step built from it
 * skips loadConfig and starts with Java defaults: null path, timeout 0, measure 0 (milliseconds)
 * and deletion off. buildTestStep wraps any config, new or loaded, in a FileWaitTestStep.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.welvitro.ready.license.annotation.RequiresLicense;

/**
 * TestStepFactory for FileWaitTestSteps
 *
 */
public class FileWaitTestStepFactory extends WsdlTestStepFactory
{

	/**
	 * Type id written into every new config; it must match the type under which saved steps are
	 * looked up again.
	 */
	public static final String FILE_WAIT_TEST_STEP = "fileWaitTestStep";

	public FileWaitTestStepFactory()
	{
		super( FILE_WAIT_TEST_STEP, "File Wait", "Waits for a file", "/file_wait_step.png" );

	}

	@Override
	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		return new FileWaitTestStep( testCase, config, forLoadTest );
	}

	@Override
	@RequiresLicense( showMessageIfValidLicenseMissing = true, promptForValidLicense = true )
	public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name )
	{
		TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
		testStepConfig.setType( FILE_WAIT_TEST_STEP );
		testStepConfig.setName( name );

		return testStepConfig;
	}

	@Override
	public boolean canCreate()
	{
		return true;
	}

}
