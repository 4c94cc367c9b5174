// Stand-in for the SoapUI host core: the log areas of the main window, one per log4j logger.
package com.eviware.soapui.support.log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log4JMonitor
{
	private final Map<String, String> logAreas = new LinkedHashMap<String, String>();

	public boolean hasLogArea( String loggerName )
	{
		return logAreas.containsKey( loggerName );
	}

	public void addLogArea( String title, String loggerName, boolean isDefault )
	{
		logAreas.put( loggerName, title );
	}
}
