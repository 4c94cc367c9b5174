package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.impl.wsdl.WsdlProject;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_MonitorRequestEvent {

    /*
     * These elements allow auto-completion in the Script Editor Panel of the
     * MonitorRequestEvent Script
     */

    public static Logger log;

    public static WsdlProject project;

    /**
     * Servlet API types, not HttpRequest; no method variable is declared for this event.
     */
    public static ServletRequest request;

    public static ServletResponse response;

}
