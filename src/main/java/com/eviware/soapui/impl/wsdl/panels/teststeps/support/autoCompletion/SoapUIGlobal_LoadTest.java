/*
 * Completion global with log, a LoadTestRunContext named context, and loadTestRunner.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.testsuite.LoadTestRunContext;
import com.eviware.soapui.model.testsuite.LoadTestRunner;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_LoadTest
{
	public static Logger log;
	public static LoadTestRunContext context;
	public static LoadTestRunner loadTestRunner;
}
