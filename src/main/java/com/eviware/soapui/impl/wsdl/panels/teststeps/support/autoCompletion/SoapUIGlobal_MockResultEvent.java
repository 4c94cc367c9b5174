package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.mock.MockResult;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_MockResultEvent {

    /*
     * These elements allow auto-completion in the Script Editor Panel of the
     * MockService afterResponse Script
     */

    public static Logger log;

    /**
     * The only script variable besides log; its type decides which members are offered.
     */
    public static MockResult result;
}
