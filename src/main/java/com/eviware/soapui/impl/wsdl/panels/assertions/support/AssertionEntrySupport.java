package com.eviware.soapui.impl.wsdl.panels.assertions.support;

import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntrySource;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.testsuite.Assertable;

/**
 * Helpers for the entries of Assertion TestSteps.
 */
public class AssertionEntrySupport
{
	/**
	 * What an assertion over the property of the source asserts, for the step that holds it.
	 */
	public static Assertable getAssertable( TestModelItem source, String propertyName, AssertionTestStep testStep )
	{
		return new AssertionEntrySource( source, propertyName, testStep );
	}
}
