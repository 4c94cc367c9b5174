package com.eviware.soapui;

import com.eviware.soapui.support.log.Log4JMonitor;

import org.apache.log4j.Logger;

/**
 * Unified access to report log<br>
 * 
 */
public class ReportLog
{
	/**
	 * Gets log object
	 * 
	 * @return logger
	 */
	public static Logger getReportLog()
	{
		Log4JMonitor logMonitor = SoapUI.getLogMonitor();
		if( logMonitor != null && !logMonitor.hasLogArea( "reporting.log" ) )
			logMonitor.addLogArea( "report log", "reporting.log", false );

		return Logger.getLogger( "reporting.log" );
	}
}
