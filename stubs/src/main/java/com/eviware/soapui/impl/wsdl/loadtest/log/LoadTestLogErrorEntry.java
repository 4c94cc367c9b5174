// Stand-in for the SoapUI host core: a log entry of a load test for a failed test step.
package com.eviware.soapui.impl.wsdl.loadtest.log;

import com.eviware.soapui.model.testsuite.TestStepResult;

public class LoadTestLogErrorEntry implements LoadTestLogEntry
{
	private final TestStepResult testStepResult;
	private final long timeStamp;

	public LoadTestLogErrorEntry( TestStepResult testStepResult, long timeStamp )
	{
		this.testStepResult = testStepResult;
		this.timeStamp = timeStamp;
	}

	public TestStepResult getTestStepResult()
	{
		return testStepResult;
	}

	public long getTimeStamp()
	{
		return timeStamp;
	}
}
