// Stand-in for the SoapUI host core: a test suite listener with empty methods.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuiteListener;

public class TestSuiteListenerAdapter implements TestSuiteListener
{
	public void testCaseAdded( TestCase testCase )
	{
	}

	public void testCaseRemoved( TestCase testCase )
	{
	}

	public void testCaseMoved( TestCase testCase, int index, int offset )
	{
	}

	public void testStepAdded( TestStep testStep, int index )
	{
	}

	public void testStepRemoved( TestStep testStep, int index )
	{
	}

	public void testStepMoved( TestStep testStep, int fromIndex, int offset )
	{
	}
}
