package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestSuite;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_ProjectBeforeTestSuiteEvent {

    /*
     * These elements allow auto-completion in the Script Editor Panel of the
     * Project BeforeTestSuiteEvent Script
     */

    public static Logger log;

    /**
     * Declared as TestSuite; the after-suite holder declares testSuiteRunner in its place.
     */
    public static TestSuite testSuite;

    /**
     * Named projectRunner, whereas the project holder uses runner.
     */
    public static ProjectRunner projectRunner;

    public static ProjectRunContext context;
}
