// Stand-in for the SoapUI host core: the static entry point (log, workspace, settings, listener registry).
package com.eviware.soapui;

import org.apache.log4j.Logger;

import com.eviware.soapui.impl.settings.SettingsImpl;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.listener.SoapUIListenerRegistry;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;

public class SoapUI
{
	public static final Logger log = Logger.getLogger( SoapUI.class );
	private static final SoapUIActionRegistry actionRegistry = new SoapUIActionRegistry();
	private static final Logger errorLog = Logger.getLogger( "soapui.errorlog" );
	private static final Logger groovyLog = Logger.getLogger( "groovy.log" );

	private static Workspace workspace;
	private static SoapUIDesktop desktop;
	private static SoapUICore soapUICore;
	private static Settings settings = new SettingsImpl();
	private static final SoapUIListenerRegistry listenerRegistry = new SoapUIListenerRegistry();

	/**
	 * Writes a message to the SoapUI log.
	 */
	public static void log( Object message )
	{
		log.info( message );
	}

	public static void logError( Throwable e )
	{
		logError( e, null );
	}

	public static void logError( Throwable e, String message )
	{
		if( message != null )
			log.error( message, e );
		else
			log.error( e.toString(), e );
		errorLog.error( message == null ? e.toString() : message, e );
	}

	public static Logger getErrorLog()
	{
		return errorLog;
	}

	public static Logger ensureGroovyLog()
	{
		return groovyLog;
	}

	public static Workspace getWorkspace()
	{
		return workspace;
	}

	public static void setWorkspace( Workspace workspace )
	{
		SoapUI.workspace = workspace;
	}

	public static SoapUIDesktop getDesktop()
	{
		return desktop;
	}

	public static void setDesktop( SoapUIDesktop desktop )
	{
		SoapUI.desktop = desktop;
	}

	public static Settings getSettings()
	{
		return settings;
	}

	public static void setSettings( Settings settings )
	{
		SoapUI.settings = settings;
	}

	public static SoapUIListenerRegistry getListenerRegistry()
	{
		return listenerRegistry;
	}

	public static SoapUICore getSoapUICore()
	{
		return soapUICore;
	}

	public static void setSoapUICore( SoapUICore core )
	{
		soapUICore = core;
	}

	public static SoapUIActionRegistry getActionRegistry()
	{
		return actionRegistry;
	}
}
