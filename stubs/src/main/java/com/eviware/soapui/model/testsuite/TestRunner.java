// Stand-in for the SoapUI host core: a runner of a test item.
package com.eviware.soapui.model.testsuite;

public interface TestRunner
{
	public enum Status
	{
		INITIALIZED, RUNNING, CANCELED, FINISHED, FAILED, WARNING
	}

	public TestRunnable getTestRunnable();

	public Status getStatus();

	public void start( boolean async );

	public long getTimeTaken();

	public long getStartTime();

	public Status waitUntilFinished();

	public void cancel( String reason );

	public void fail( String reason );

	public String getReason();

	public boolean isRunning();

	public TestRunContext getRunContext();
}
