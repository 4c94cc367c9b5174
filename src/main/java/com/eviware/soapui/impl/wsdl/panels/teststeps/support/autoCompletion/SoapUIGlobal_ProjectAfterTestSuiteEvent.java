package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_ProjectAfterTestSuiteEvent {

    /*
     * These elements allow auto-completion in the Script Editor Panel of the
     * Project AfterTestSuiteEvent Script
     */

    public static Logger log;

    /**
     * The suite appears as a TestSuiteRunner here, whereas the before-suite holder declares a
     * TestSuite.
     */
    public static TestSuiteRunner testSuiteRunner;

    public static ProjectRunner projectRunner;

    public static ProjectRunContext context;
}
