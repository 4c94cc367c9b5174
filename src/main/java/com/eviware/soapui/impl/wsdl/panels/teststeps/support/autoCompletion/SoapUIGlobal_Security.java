package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.security.SecurityTestRunContext;
import com.eviware.soapui.security.SecurityTestRunner;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_Security {

    /*
     * These elements allow auto-completion in the Script Editor Panel of the
     * SecurityTest Script
     */

    public static Logger log;

    public static SecurityTestRunContext context;

    /**
     * Named securityTestRunner, not testRunner; the security event holders use TestCaseRunner
     * under testRunner.
     */
    public static SecurityTestRunner securityTestRunner;

}
