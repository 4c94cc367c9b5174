/*
 * Holds a TestRunner and a TestRunContext as public static fields, shared by any code that reads
 * or assigns them.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.testsuite.TestRunContext;
import com.eviware.soapui.model.testsuite.TestRunner;

public abstract class Testsuite {
	public static TestRunner TestRunner;
	public static TestRunContext TestRunContext;
}
