package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockRunContext;

import org.apache.log4j.Logger;

/**
 * Only the field names and declared types matter here; nothing in this class assigns them.
 */
public abstract class SoapUIGlobal_MockResponse {

    /*
     * These elements allow auto-completion in the Script Editor Panel of the
     * MockService Dispatch Script
     */

    public static Logger log;

    public static GenericMockResponse mockResponse;

    public static MockRunContext context;

    public static GenericMockRequest mockRequest;

    /**
     * Same type as context, but kept under its own name.
     */
    public static MockRunContext requestContext;

}
