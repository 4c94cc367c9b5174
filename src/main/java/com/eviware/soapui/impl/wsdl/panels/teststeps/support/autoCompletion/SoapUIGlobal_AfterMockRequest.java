/*
 * Describes script variables for completion only through static field names and types: log,
 * context, mockRunner and mockResult.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_AfterMockRequest
{
	public static Logger log;
	public static MockRunContext context;
	public static MockRunner mockRunner;
	public static MockResult mockResult;
}
