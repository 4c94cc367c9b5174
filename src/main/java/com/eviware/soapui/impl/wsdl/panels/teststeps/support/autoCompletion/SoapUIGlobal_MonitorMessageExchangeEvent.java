package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_MonitorMessageExchangeEvent {

    /*
     * These elements allow auto-completion in the Script Editor Panel of the
     * MonitorMessageExchangeEvent Script
     */

    public static Logger log;

    /**
     * Typed as WsdlMonitorMessageExchange; no servlet request or response is declared for this
     * event.
     */
    public static WsdlMonitorMessageExchange messageExchange;
}
