package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.mock.MockRequest;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_MockRoute {

    /*
     * These elements allow auto-completion in the Script Editor Panel of the
     * MockService Route Script
     */

    public static Logger log;

    /**
     * Typed as MockRequest, not the GenericMockRequest used by the dispatch script holder.
     */
    public static MockRequest mockRequest;
}
