/*
 * Lists, as typed public static fields, the names a security scan script sees; no field has an
 * initializer, so each stays null unless set elsewhere.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTestRunContext;
import com.eviware.soapui.security.scan.GroovySecurityScan;
import com.eviware.soapui.support.types.StringToStringMap;

import org.apache.log4j.Logger;

public class SoapUIGlobal_SecurityScan {

    /*
     * These elements allow auto-completion in the Script Editor Panel of the
     * SecurityScan Script
     */

    public static Logger log;

    public static SecurityTestRunContext context;

    public static TestStep testStep;

    /**
     * Holds string keys mapped to string values, unlike the object-valued params maps in the
     * report holders.
     */
    public static StringToStringMap parameters;

    public static GroovySecurityScan securityScan;
}
