/*
 * Completion global combining loadTestRunner and context with testRunner, runContext and log; it
 * equals the step-event globals without their step or result field.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.testsuite.LoadTestRunContext;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_LoadTestTestCaseEvents
{
	public static LoadTestRunner loadTestRunner;
	public static LoadTestRunContext context;
	public static TestCaseRunner testRunner;
	public static TestCaseRunContext runContext;
	public static Logger log;
}
