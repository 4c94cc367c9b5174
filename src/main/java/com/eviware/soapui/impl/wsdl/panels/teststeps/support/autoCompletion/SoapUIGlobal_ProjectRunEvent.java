package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunner;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_ProjectRunEvent {

    /*
     * These elements allow auto-completion in the Script Editor Panel of the
     * Project BeforeRunEvent, AfterRunEvent Scripts
     */

    public static Logger log;

    /**
     * Named projectRunner here but runner in SoapUIGlobal_Project, so scripts see different names.
     */
    public static ProjectRunner projectRunner;

    public static ProjectRunContext context;
}
