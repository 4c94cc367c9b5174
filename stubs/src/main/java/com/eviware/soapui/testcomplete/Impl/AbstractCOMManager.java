// Stand-in for the TestComplete integration: a COM manager on a machine without COM automation; it finds no instance and cannot start one.
package com.eviware.soapui.testcomplete.Impl;

import com.eviware.soapui.testcomplete.TestComplete;
import com.eviware.soapui.testcomplete.TestCompleteIntegrationException;

abstract class AbstractCOMManager implements TestComplete.COMManagerInternal
{
	private final String nodeName;
	private TestComplete.AQ_RUN_MODE runMode = TestComplete.AQ_RUN_MODE.rmDefault;

	AbstractCOMManager( String nodeName )
	{
		this.nodeName = nodeName;
	}

	public boolean hasRunningInstance()
	{
		return false;
	}

	public boolean isConnectedToRunningInstance()
	{
		return false;
	}

	public TestComplete.BaseManager getManager()
	{
		return new TestComplete.BaseManager()
		{
			public TestComplete.AQ_RUN_MODE getRunMode()
			{
				return runMode;
			}

			public void setRunMode( TestComplete.AQ_RUN_MODE mode )
			{
				runMode = mode;
			}
		};
	}

	public TestComplete.IntegrationManager getIntegration() throws TestCompleteIntegrationException
	{
		throw new TestCompleteIntegrationException( "COM automation of " + nodeName + " is not available" );
	}

	public void quit()
	{
	}
}
