package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.UISupport;

/**
 * Stands in the run history for a test step that is no longer in its project: it carries the stored name, id and
 * icon, and cannot be run.
 */
public class TestHistoryTestStep extends WsdlTestStep {

    public TestHistoryTestStep(WsdlTestCase testCase, TestStepConfig config, boolean hasEditor, boolean forLoadTest,
                               String iconPath) {
        super(testCase, config, hasEditor, forLoadTest);
        if (iconPath != null) {
            setIcon(UISupport.createImageIcon(iconPath));
        }
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.setStatus(TestStepResult.TestStepStatus.FAILED);
        result.addMessage("The test step [" + getName() + "] is no longer in the project");
        return result;
    }
}
