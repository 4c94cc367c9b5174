package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.reporting.reports.testcase.WsdlTestCaseReport;
import com.eviware.soapui.support.types.StringToObjectMap;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_TestCaseReport {
    /*
     * These elements allow auto-completion in the Script Editor Panels of the
     * TestCase Report Groovy generateReport script
     */
    public static Logger log;

    public static WsdlTestCaseReport report;

    public static StringToObjectMap params;

    /**
     * WsdlTestCase under testCase, with params as StringToObjectMap like the project report.
     */
    public static WsdlTestCase testCase;
}
