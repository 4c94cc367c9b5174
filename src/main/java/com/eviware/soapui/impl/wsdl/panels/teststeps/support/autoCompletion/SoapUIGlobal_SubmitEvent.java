package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_SubmitEvent {

    /*
     * These elements allow auto-completion in the Script Editor Panels of the
     * SubmitEvent Script
     */

    public static Logger log;

    /**
     * Submit, with context typed as SubmitContext like the request filter holder.
     */
    public static Submit submit;

    public static SubmitContext context;
}
