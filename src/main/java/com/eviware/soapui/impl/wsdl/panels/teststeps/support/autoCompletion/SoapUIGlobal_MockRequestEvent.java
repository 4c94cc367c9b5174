/*
 * Completion global exposing runner, log and the servlet request and response, typed
 * HttpServletRequest and HttpServletResponse.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.mock.MockRunner;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_MockRequestEvent
{
	public static MockRunner runner;
	public static HttpServletRequest request;
	public static HttpServletResponse response;
	public static Logger log;
}
