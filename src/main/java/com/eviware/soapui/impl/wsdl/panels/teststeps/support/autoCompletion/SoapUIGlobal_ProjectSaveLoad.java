package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.impl.wsdl.WsdlProject;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_ProjectSaveLoad {

    /*
     * These elements allow auto-completion in the Script Editor Panel of the
     * Project Load/Save Scripts
     */

    public static Logger log;

    /**
     * Only project and log are declared; there is no runner or context.
     */
    public static WsdlProject project;

}
