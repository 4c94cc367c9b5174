package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_TestSuiteRunEvent {

    /*
     * These elements allow auto-completion in the Script Editor Panel of the
     * TestSuite BeforeRunEvent, AfterRunEvent Scripts
     */

    public static Logger log;

    /**
     * A TestSuiteRunner despite the name testRunner, which in other holders is a TestCaseRunner.
     */
    public static TestSuiteRunner testRunner;

    public static TestSuiteRunContext context;
}
