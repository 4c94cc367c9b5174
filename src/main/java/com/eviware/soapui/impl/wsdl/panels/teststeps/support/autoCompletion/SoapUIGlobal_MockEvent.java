/*
 * Completion global with just a MockRunner named runner and a log.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.mock.MockRunner;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_MockEvent
{
	public static MockRunner runner;
	public static Logger log;
}
