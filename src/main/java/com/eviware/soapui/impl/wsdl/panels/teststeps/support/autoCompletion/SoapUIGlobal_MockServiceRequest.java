package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_MockServiceRequest {

    /*
     * These elements allow auto-completion in the Script Editor Panel of the
     * MockRequestAcceptedEntry
     */

    public static Logger log;

    public static MockRunner mockRunner;

    public static MockRunContext context;

    public static GenericMockRequest mockRequest;

}
