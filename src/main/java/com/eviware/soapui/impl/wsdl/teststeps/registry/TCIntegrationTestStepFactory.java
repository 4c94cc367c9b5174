/*
 * Registers a test step type under the id in TC_INTEGRATION_TEST_STEP_TYPE. createNewTestStep
 * produces the initial config for a new step, carrying that id and the chosen name, and
 * buildTestStep turns a stored TestStepConfig into a live TCIntegrationTestStep.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.TCIntegrationTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class TCIntegrationTestStepFactory extends LicenseDependentTestStepFactory {
    public static final String TC_INTEGRATION_TEST_STEP_TYPE = "tcintegrationteststep";

    public TCIntegrationTestStepFactory() {
        super(TC_INTEGRATION_TEST_STEP_TYPE, "TestComplete", "TestComplete test step", "/tc_i_step.png");
    }

    @Override
    public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest ) {
        // The forLoadTest flag is passed on to the step unchanged.
        return new TCIntegrationTestStep( testCase, config, forLoadTest );
    }

    @RequiresLicense( showMessageIfValidLicenseMissing = true, promptForValidLicense = true )
    @Override
    public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name ) {
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        // Uses the same id that the constructor hands to super, so the config and the factory name
        // one type.
        config.setType( TCIntegrationTestStepFactory.TC_INTEGRATION_TEST_STEP_TYPE );
        config.setName( name );
        return config;
    }

    public boolean canCreate() {
        return true;
    }
}
