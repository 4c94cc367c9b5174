/*
 * Accepts only test step results whose status is the one given at construction, comparing with ==.
 * The filter's string form is that status's string.
 */
package com.welvitro.ready.ui.transactionlog;

import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestStepResult.TestStepStatus;

public class TestStepResultStatusFilter implements TestStepResultFilter
{
	private TestStepStatus testStepStatus;

	public TestStepResultStatusFilter( TestStepStatus testStepStatus )
	{
		this.testStepStatus = testStepStatus;
	}

	@Override
	public boolean accepts( TestStepResult result )
	{
		// With a null status, only results whose status is also null are accepted.
		if( result.getStatus() == testStepStatus )
			return true;
		else
			return false;
	}

	public TestStepStatus getAcceptedTestStepStatus()
	{
		return testStepStatus;
	}

	@Override
	public String toString()
	{
		return testStepStatus.toString();
	}
}
