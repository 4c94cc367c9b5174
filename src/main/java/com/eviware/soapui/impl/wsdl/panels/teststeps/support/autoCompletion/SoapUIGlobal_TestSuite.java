package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.ready.virt.ReadyApiVirtRunner;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_TestSuite {

    /*
     * These elements allow auto-completion in the Script Editor Panels of the
     * TestSuite LoadTest/SaveTest/AbortTest Scripts
     */

    public static Logger log;

    /**
     * Concrete WsdlTestSuite type.
     */
    public static WsdlTestSuite testSuite;

    /**
     * Named runner, whereas SoapUIGlobal_TestSuiteRunEvent names its TestSuiteRunner testRunner.
     */
    public static TestSuiteRunner runner;

    public static TestSuiteRunContext context;
    
    public static ReadyApiVirtRunner virtRunner;
}
