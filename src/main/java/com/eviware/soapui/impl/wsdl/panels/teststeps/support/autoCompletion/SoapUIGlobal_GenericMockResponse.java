/*
 * Completion global with context, requestContext, mockRequest and log, plus a GenericMockResponse
 * field named mockResponse.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockRunContext;

import org.apache.log4j.Logger;

public class SoapUIGlobal_GenericMockResponse
{
	public static MockRunContext context;
	public static GenericMockRequest mockRequest;
	public static GenericMockResponse mockResponse;
	public static Logger log;
	public static MockRunContext requestContext;
}
