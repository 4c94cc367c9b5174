/*
 * Completion global with log, context, testRunner and testCase; a model selects it only when its
 * keyword names and types match this class's completions.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_Breakpoint
{
	public static Logger log;
	public static TestCaseRunContext context;
	public static TestCaseRunner testRunner;
	public static TestCase testCase;
}
