package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.ready.virt.ReadyApiVirtRunner;

import org.apache.log4j.Logger;

/**
 * The header matches SoapUIGlobal_ProjectSaveLoad, but this holder also declares runner, context
 * and virtRunner.
 */
public abstract class SoapUIGlobal_Project {

    /*
     * These elements allow auto-completion in the Script Editor Panel of the
     * Project Load/Save Scripts
     */

    public static Logger log;

    public static WsdlProject project;

    public static ProjectRunner runner;

    public static ProjectRunContext context;
    
    public static ReadyApiVirtRunner virtRunner;
}
