// Stand-in for the SoapUI host core: counts of a test suite's test cases, steps, assertions and load tests.
package com.eviware.soapui.model.support;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;

public class TestSuiteMetrics
{
	private final WsdlTestSuite testSuite;

	public TestSuiteMetrics( WsdlTestSuite testSuite )
	{
		this.testSuite = testSuite;
	}

	public int getTestCaseCount()
	{
		return testSuite.getTestCaseCount();
	}

	public int getTestStepCount()
	{
		int count = 0;
		for( TestCase testCase : testSuite.getTestCaseList() )
			count += testCase.getTestStepCount();
		return count;
	}

	public int getAssertionCount()
	{
		int count = 0;
		for( TestCase testCase : testSuite.getTestCaseList() )
			for( TestStep step : testCase.getTestStepList() )
				if( step instanceof Assertable )
					count += ( ( Assertable )step ).getAssertionCount();
		return count;
	}

	public int getLoadTestCount()
	{
		int count = 0;
		for( TestCase testCase : testSuite.getTestCaseList() )
			count += ( ( WsdlTestCase )testCase ).getLoadTestCount();
		return count;
	}
}
