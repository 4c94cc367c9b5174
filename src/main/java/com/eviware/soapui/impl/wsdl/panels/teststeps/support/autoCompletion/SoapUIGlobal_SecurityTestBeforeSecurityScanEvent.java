package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.security.SecurityTestRunContext;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_SecurityTestBeforeSecurityScanEvent {

    /*
     * These elements allow auto-completion in the Script Editor Panel of the
     * SecurityTestBeforeSecurityScanEvent Script
     */

    public static Logger log;

    public static TestCaseRunner testRunner;

    public static SecurityTestRunContext context;

    /**
     * The model SecurityScan interface, not the GroovySecurityScan type of the scan script holder.
     */
    public static SecurityScan securityScan;
}
