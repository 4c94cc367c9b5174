package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.reporting.reports.testsuite.WsdlTestSuiteReport;
import com.eviware.soapui.support.types.StringToObjectMap;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_TestSuiteReport {
    /*
     * These elements allow auto-completion in the Script Editor Panels of the
     * TestSuite Report Groovy Script
     */
    public static Logger log;

    public static WsdlTestSuiteReport report;

    public static StringToObjectMap params;

    /**
     * WsdlTestSuite, matching the testSuite field of SoapUIGlobal_TestSuite.
     */
    public static WsdlTestSuite testSuite;
}
