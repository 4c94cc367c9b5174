package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_TestRunBeforeStepEvent {

    /*
     * These elements allow auto-completion in the Script Editor Panel of the
     * TestCase BeforeStepEvent, AfterStepEvent Scripts
     */

    public static Logger log;

    public static TestCaseRunner testRunner;

    public static TestCaseRunContext context;

    /**
     * TestStep in place of the testStepResult found in the after-step holder.
     */
    public static TestStep testStep;
}
