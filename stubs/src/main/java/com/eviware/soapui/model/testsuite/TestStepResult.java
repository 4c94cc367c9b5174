// Stand-in for the SoapUI host core: the result of one run of a test step.
package com.eviware.soapui.model.testsuite;

import java.io.PrintWriter;

public interface TestStepResult
{
	public enum TestStepStatus
	{
		UNKNOWN, OK, FAILED, CANCELED
	}

	public TestStepStatus getStatus();

	public TestStep getTestStep();

	public String[] getMessages();

	public Throwable getError();

	public long getTimeTaken();

	public long getTimeStamp();

	public long getSize();

	public void writeTo( PrintWriter writer );

	public void discard();

	public boolean isDiscarded();
}
