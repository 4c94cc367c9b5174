/*
 * Lists, as typed public static fields, the names a monitor script sees after a proxied exchange;
 * nothing here assigns them, so each stays null unless set elsewhere.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.http.HttpRequest;
import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_MonitorAfterProxyEvent {

    /*
     * These elements allow auto-completion in the Script Editor Panel of the
     * MonitorAfterProxyEvent Script
     */

    public static Logger log;

    public static WsdlProject project;

    /**
     * Typed as the Apache HttpCore request interface rather than a servlet type, unlike the
     * request and response fields below.
     */
    public static HttpRequest method;

    public static WsdlMonitorMessageExchange messageExchange;

    public static ServletRequest request;

    public static ServletResponse response;

}
