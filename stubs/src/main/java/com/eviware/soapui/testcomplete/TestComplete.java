// Stand-in for the TestComplete integration: the COM interfaces of TestComplete/TestExecute that the step panel drives.
package com.eviware.soapui.testcomplete;

public class TestComplete
{
	public enum AQ_RUN_MODE
	{
		rmDefault, rmSilent
	}

	/**
	 * The manager of one TestComplete or TestExecute instance.
	 */
	public interface COMManagerInternal
	{
		public boolean hasRunningInstance();

		public boolean isConnectedToRunningInstance();

		public BaseManager getManager();

		public IntegrationManager getIntegration() throws TestCompleteIntegrationException;

		public void quit() throws TestCompleteIntegrationException;
	}

	public interface BaseManager
	{
		public AQ_RUN_MODE getRunMode();

		public void setRunMode( AQ_RUN_MODE runMode );
	}

	/**
	 * The instance's integration object, through which project suites are opened.
	 */
	public interface IntegrationManager
	{
		public boolean isProjectSuiteOpened();

		public String getProjectSuiteFileName();

		public boolean openProjectSuite( String fileName );

		public void closeProjectSuite();
	}
}
