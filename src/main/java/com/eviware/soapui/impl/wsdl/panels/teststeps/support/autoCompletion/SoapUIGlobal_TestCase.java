package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.ready.virt.ReadyApiVirtRunner;

import org.apache.log4j.Logger;

/**
 * Unlike SoapUIGlobal_TestRunEvent, this holder also declares testCase and virtRunner.
 */
public abstract class SoapUIGlobal_TestCase {

    /*
     * These elements allow auto-completion in the Script Editor Panels of the
     * TestCase LoadTest/SaveTest/AbortTest Scripts
     */

    public static Logger log;

    /**
     * Concrete WsdlTestCase, while the suite run-case holder uses the TestCase interface.
     */
    public static WsdlTestCase testCase;

    public static TestCaseRunner testRunner;

    public static TestCaseRunContext context;
    
    public static ReadyApiVirtRunner virtRunner;
}
