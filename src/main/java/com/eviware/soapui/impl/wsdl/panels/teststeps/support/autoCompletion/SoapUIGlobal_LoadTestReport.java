/*
 * Completion global with log, a WsdlLoadTestReport named report, params as a StringToObjectMap,
 * and loadTest.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.reporting.reports.loadtest.WsdlLoadTestReport;
import com.eviware.soapui.support.types.StringToObjectMap;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_LoadTestReport
{
	public static Logger log;
	public static WsdlLoadTestReport report;
	public static StringToObjectMap params;
	public static LoadTest loadTest;
}
