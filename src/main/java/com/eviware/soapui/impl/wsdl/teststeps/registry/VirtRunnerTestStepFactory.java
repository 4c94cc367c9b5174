/*
 * Registers the step type held in VIRTRUNNER_TESTSTEP_TYPE. createNewTestStep makes a fresh config
 * that carries only that type id and the given name, and buildTestStep wraps a saved config in a
 * VirtRunnerTestStep.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.VirtRunnerTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class VirtRunnerTestStepFactory extends LicenseDependentTestStepFactory {
    public static final String VIRTRUNNER_TESTSTEP_TYPE = "VirtRunnerTestStep";

    public VirtRunnerTestStepFactory() {
        super(VIRTRUNNER_TESTSTEP_TYPE, "Virt Runner", "Start/Stop Virts", "/VirtRunner-Teststep.png");
    }

    @Override
    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        // The test case, config and forLoadTest flag are handed to the step as they are.
        return new VirtRunnerTestStep(testCase, config, forLoadTest);
    }

    @RequiresLicense(showMessageIfValidLicenseMissing = true, promptForValidLicense = true)
    @Override
    public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        // Matches the id passed to super in the constructor.
        config.setType(VirtRunnerTestStepFactory.VIRTRUNNER_TESTSTEP_TYPE);
        config.setName(name);
        return config;
    }

    public boolean canCreate() {
        return true;
    }
}
