package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.impl.wsdl.WsdlProject;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.http.HttpRequest;
import org.apache.log4j.Logger;

/**
 * Same variables as the after-proxy holder, without messageExchange.
 */
public abstract class SoapUIGlobal_MonitorBeforeProxyEvent {

    /*
     * These elements allow auto-completion in the Script Editor Panel of the
     * MonitorBeforeProxyEvent Script
     */

    public static Logger log;

    public static WsdlProject project;

    /**
     * HttpRequest under the name method.
     */
    public static HttpRequest method;

    public static ServletRequest request;

    public static ServletResponse response;
}
