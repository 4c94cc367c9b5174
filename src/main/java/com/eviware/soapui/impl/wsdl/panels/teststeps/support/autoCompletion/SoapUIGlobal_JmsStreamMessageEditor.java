/*
 * Completion global whose message field is a JMS StreamMessage; its other fields, mockRequest,
 * context, requestContext, log and mockOperation, repeat those of the other JMS editor globals.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockRequest;
import com.eviware.soapui.model.mock.MockRunContext;

import javax.jms.StreamMessage;

import org.apache.log4j.Logger;

public class SoapUIGlobal_JmsStreamMessageEditor
{
	public static MockRequest mockRequest;
	public static MockRunContext context;
	public static MockRunContext requestContext;
	public static Logger log;
	public static MockOperation mockOperation;
	public static StreamMessage message;
}
