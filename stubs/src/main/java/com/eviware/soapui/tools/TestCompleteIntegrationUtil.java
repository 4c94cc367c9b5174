// Stand-in for the TestComplete integration: lists installed TestComplete/TestExecute runners and starts them.
package com.eviware.soapui.tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TestCompleteIntegrationUtil
{
	public static class TCItem
	{
		private final String run;
		private final String ver;
		private final String exec;

		public TCItem( String run, String ver, String exec )
		{
			this.run = run;
			this.ver = ver;
			this.exec = exec;
		}

		public String getRun()
		{
			return run;
		}

		public String getVer()
		{
			return ver;
		}

		public String getExec()
		{
			return exec;
		}
	}

	/**
	 * The installed TestComplete/TestExecute runners; the real integration reads them from the Windows registry, which
	 * this stand-in has no access to, so none are found.
	 */
	public static List<TCItem> getItemsList()
	{
		return new ArrayList<TCItem>();
	}

	public static Process exec( String[] command, boolean showWindow, boolean waitFor ) throws IOException,
			InterruptedException
	{
		Process process = new ProcessBuilder( command ).start();
		if( waitFor )
			process.waitFor();
		return process;
	}
}
