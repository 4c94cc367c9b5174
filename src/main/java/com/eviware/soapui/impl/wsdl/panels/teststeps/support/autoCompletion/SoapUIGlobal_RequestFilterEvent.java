package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.SubmitContext;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_RequestFilterEvent {

    /*
     * These elements allow auto-completion in the Script Editor Panels of the
     * Project RequestFilterEvent Script
     */

    public static Logger log;

    /**
     * A SubmitContext, the same type as in SoapUIGlobal_SubmitEvent.
     */
    public static SubmitContext context;

    public static Request request;
}
