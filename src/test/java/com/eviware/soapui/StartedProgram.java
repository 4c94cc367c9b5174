package com.eviware.soapui;

import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Starts the program as its main class does, once for all the tests of a run (a second start would register the
 * core's listeners and preferences twice), with the history store in a home folder of its own.
 */
public class StartedProgram
{
	/**
	 * The project named on the command line.
	 */
	public static final String PROJECT = "Start Project";

	private static JFrame mainWindow;

	public static synchronized void start() throws Exception
	{
		if( !( SoapUI.getSoapUICore() instanceof SoapUIProCore ) )
		{
			System.setProperty( "user.home", Files.createTempDirectory( "home" ).toString() );
			SoapUIProMain.createInjector( new String[] { "-p", PROJECT } );
		}
	}

	/**
	 * Starts the program and opens its main window, once for all the tests of a run.
	 */
	public static synchronized JFrame showMainWindow() throws Exception
	{
		start();
		if( mainWindow == null )
			SwingUtilities.invokeAndWait( () -> mainWindow = SoapUIProMain.showMainWindow() );
		return mainWindow;
	}
}
