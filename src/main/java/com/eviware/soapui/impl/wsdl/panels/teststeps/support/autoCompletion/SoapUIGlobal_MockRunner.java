package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.mock.MockRequest;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockRunContext;

import org.apache.log4j.Logger;

public class SoapUIGlobal_MockRunner {

    /*
     * These elements allow auto-completion in the Script Editor Panel of the
     * MockService BeforeStartScriptEntry
     */

    public static Logger log;

    /**
     * Plain MockRequest and MockResponse here, not the Generic variants of the dispatch holder.
     */
    public static MockRequest mockRequest;

    public static MockResponse mockResponse;

    public static MockRunContext context;

    /**
     * A second MockRunContext, told apart from context only by its name.
     */
    public static MockRunContext requestContext;

}
