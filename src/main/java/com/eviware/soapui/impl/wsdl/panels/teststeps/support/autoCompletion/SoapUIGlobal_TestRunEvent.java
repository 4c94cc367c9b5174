package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_TestRunEvent {

    /*
     * These elements allow auto-completion in the Script Editor Panel of the
     * TestCase BeforeRunEvent, AfterRunEvent Scripts
     */

    public static Logger log;

    /**
     * The same testRunner and context pair as the Groovy step holder, with nothing else declared.
     */
    public static TestCaseRunner testRunner;

    public static TestCaseRunContext context;
}
