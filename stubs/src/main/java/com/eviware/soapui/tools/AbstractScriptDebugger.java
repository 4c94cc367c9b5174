// Stand-in for the SoapUI host core: the base of the script debuggers; knows whether a debug session runs.
package com.eviware.soapui.tools;

public abstract class AbstractScriptDebugger
{
	private static volatile boolean debugStarted;

	/**
	 * Whether a script debug session is running (only one may run at a time).
	 */
	public static boolean isDebugStarted()
	{
		return debugStarted;
	}

	protected static void setDebugStarted( boolean started )
	{
		debugStarted = started;
	}
}
