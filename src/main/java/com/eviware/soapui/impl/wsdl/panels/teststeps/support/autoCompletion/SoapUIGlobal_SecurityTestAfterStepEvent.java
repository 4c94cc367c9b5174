package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.security.SecurityTestRunContext;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_SecurityTestAfterStepEvent {

    /*
     * These elements allow auto-completion in the Script Editor Panel of the
     * SecurityTestAfterStepEvent Script
     */

    public static Logger log;

    public static TestCaseRunner testRunner;

    public static SecurityTestRunContext context;

    /**
     * Plain TestStepResult, whereas the original-step holder declares SecurityTestStepResult under
     * result.
     */
    public static TestStepResult testStepResult;
}
