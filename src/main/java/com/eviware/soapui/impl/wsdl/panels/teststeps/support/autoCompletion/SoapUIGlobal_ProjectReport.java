package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.reporting.reports.project.WsdlProjectReport;
import com.eviware.soapui.support.types.StringToObjectMap;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_ProjectReport {
    /*
     * These elements allow auto-completion in the Script Editor Panels of the
     * Project Report Groovy Script
     */
    public static Logger log;

    public static WsdlProjectReport report;

    /**
     * StringToObjectMap, so values are Objects; the security scan holder uses StringToStringMap
     * for parameters.
     */
    public static StringToObjectMap params;

    public static WsdlProject project;
}
