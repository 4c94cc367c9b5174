/*
 * Completion global with log, context, testRunner and virtRunner as static fields.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.testsuite.LoadTestRunContext;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.ready.virt.ReadyApiVirtRunner;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_LoadTestScript
{
	public static Logger log;
	/**
	 * Named testRunner but typed LoadTestRunner; because matching compares types, models that give
	 * testRunner the type TestCaseRunner do not match this global.
	 */
	public static LoadTestRunner testRunner;
	public static LoadTestRunContext context;
	public static ReadyApiVirtRunner virtRunner;
}
