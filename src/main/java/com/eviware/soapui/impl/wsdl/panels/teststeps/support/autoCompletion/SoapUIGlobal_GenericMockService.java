/*
 * Completion global exposing only log, context and mockRunner, each as a static field of its
 * declared type.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;

import org.apache.log4j.Logger;

public class SoapUIGlobal_GenericMockService
{
	public static Logger log;
	public static MockRunContext context;
	public static MockRunner mockRunner;
}
