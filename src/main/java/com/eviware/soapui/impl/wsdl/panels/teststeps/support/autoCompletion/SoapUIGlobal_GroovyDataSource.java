/*
 * Completion global with log, context, testRunner and result; result is declared as a
 * StringToStringMap, so it completes as that type.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.types.StringToStringMap;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_GroovyDataSource
{
	public static Logger log;
	public static TestCaseRunContext context;
	public static TestCaseRunner testRunner;
	public static StringToStringMap result;
}
