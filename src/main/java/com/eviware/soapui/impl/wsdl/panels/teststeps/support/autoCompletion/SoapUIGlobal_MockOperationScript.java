/*
 * Uses the same field names as the dispatcher global, but mockRequest is a GenericMockRequest, so
 * the type check during matching decides between the two.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockRunContext;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_MockOperationScript
{
	public static GenericMockRequest mockRequest;
	public static MockRunContext context;
	public static MockRunContext requestContext;
	public static Logger log;
	public static MockOperation mockOperation;
}
