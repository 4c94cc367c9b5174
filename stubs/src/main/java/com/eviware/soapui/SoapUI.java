// Stand-in for the SoapUI host core: the static entry point (log, workspace, settings, listener registry).
package com.eviware.soapui;

import org.apache.log4j.Logger;

import com.eviware.soapui.impl.settings.SettingsImpl;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.monitor.TestMonitor;
import com.eviware.soapui.support.listener.SoapUIListenerRegistry;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.eviware.soapui.ui.Navigator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.WindowConstants;

import org.apache.commons.cli.CommandLine;

public class SoapUI
{
	public static final Logger log = Logger.getLogger( SoapUI.class );
	public static final String SOAPUI_RESOURCE_PATTERNS_DIRECTORY_PATH = "resource-patterns";
	private static final SoapUIFactoryRegistry factoryRegistry = new SoapUIFactoryRegistry();
	private static final ThreadPoolExecutor threadPool = new ThreadPoolExecutor( 4, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>() );
	private static Timer soapUITimer;
	private static Navigator navigator;
	private static JFrame frame;
	private static final List<String> startupProjects = new ArrayList<String>();
	private static final SoapUIActionRegistry actionRegistry = new SoapUIActionRegistry();
	private static final Logger errorLog = Logger.getLogger( "soapui.errorlog" );
	private static final Logger groovyLog = Logger.getLogger( "groovy.log" );
	private static final com.eviware.soapui.support.log.Log4JMonitor logMonitor = new com.eviware.soapui.support.log.Log4JMonitor();

	private static Workspace workspace;
	private static SoapUIDesktop desktop;
	private static SoapUICore soapUICore;
	private static Settings settings = new SettingsImpl();
	private static final SoapUIListenerRegistry listenerRegistry = new SoapUIListenerRegistry();
	private static final TestMonitor testMonitor = new TestMonitor();
	private static com.eviware.soapui.support.components.JXToolBar mainToolbar;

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

	/**
	 * Reads the settings of a soapui-settings.xml file (its setting elements, by id) into the settings.
	 */
	public static void importPreferences( java.io.File file ) throws Exception
	{
		javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware( true );
		org.w3c.dom.NodeList elements = factory.newDocumentBuilder().parse( file ).getElementsByTagNameNS( "*", "setting" );
		for( int i = 0; i < elements.getLength(); i++ )
		{
			org.w3c.dom.Element element = ( org.w3c.dom.Element )elements.item( i );
			settings.setString( element.getAttribute( "id" ), element.getTextContent() );
		}
	}

	/**
	 * Sets the core; the flag tells that it is a core of its own, as that of a mock WAR (the core is set the same way).
	 */
	public static void setSoapUICore( SoapUICore core, boolean ownCore )
	{
		setSoapUICore( core );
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

	public static TestMonitor getTestMonitor()
	{
		return testMonitor;
	}

	public static SoapUIFactoryRegistry getFactoryRegistry()
	{
		return factoryRegistry;
	}

	public static ThreadPoolExecutor getThreadPool()
	{
		return threadPool;
	}

	public static synchronized Timer getSoapUITimer()
	{
		if( soapUITimer == null )
			soapUITimer = new Timer( "SoapUI Timer", true );
		return soapUITimer;
	}

	public static Navigator getNavigator()
	{
		return navigator;
	}

	public static void setNavigator( Navigator navigator )
	{
		SoapUI.navigator = navigator;
	}

	/**
	 * Takes what the command line asks of the program: the projects named by -p are created in the workspace.
	 */
	public static void processCommandLineArgs( CommandLine commandLine )
	{
		startupProjects.clear();
		String[] projects = commandLine == null ? null : commandLine.getOptionValues( "p" );
		if( projects != null )
			for( String project : projects )
				startupProjects.add( project );
	}

	/**
	 * Creates the workspace, with the projects that the command line named.
	 */
	public static Workspace createWorkspace()
	{
		WorkspaceImpl workspaceImpl = new WorkspaceImpl( "Projects" );
		workspace = workspaceImpl;
		for( String projectName : startupProjects )
		{
			try
			{
				workspaceImpl.createProject( projectName, null );
			}
			catch( SoapUIException e )
			{
				logError( e, "Could not create project " + projectName );
			}
		}
		return workspace;
	}

	/**
	 * True while the program runs without its main window (a runner from the command line).
	 */
	public static boolean isCommandLine()
	{
		return frame == null;
	}

	/**
	 * Opens the main window: the tool bar above the content (the user interface of the module shown), with the menus
	 * in the menu bar.
	 */
	public static JFrame showMainWindow( JComponent content, List<JMenu> menus )
	{
		frame = new JFrame( "Ready! API" );
		frame.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
		JMenuBar menuBar = new JMenuBar();
		for( JMenu menu : menus )
			menuBar.add( menu );
		frame.setJMenuBar( menuBar );
		frame.getContentPane().add( buildToolBar(), BorderLayout.NORTH );
		frame.getContentPane().add( content, BorderLayout.CENTER );
		frame.setSize( new Dimension( 1024, 720 ) );
		UISupport.setMainFrame( frame );
		frame.setVisible( true );
		return frame;
	}

	/**
	 * The main window's tool bar, with a button for each action that was added through ToolbarFacade before it opened.
	 */
	private static com.eviware.soapui.support.components.JXToolBar buildToolBar()
	{
		mainToolbar = new com.eviware.soapui.support.components.JXToolBar();
		ToolbarFacade.toolbarIndex = 0;
		for( javax.swing.Action action : ToolbarFacade.pendingActions )
			mainToolbar.add( ToolbarFacade.createToolbarButton( action ), ToolbarFacade.toolbarIndex++ );
		ToolbarFacade.pendingActions.clear();
		return mainToolbar;
	}

	/**
	 * The icons of the main window, which dialogs show too; none before it opens.
	 */
	public static List<java.awt.Image> getFrameIcons()
	{
		return frame == null ? new ArrayList<java.awt.Image>() : frame.getIconImages();
	}

	/**
	 * The main window's tool bar; null until the main window opens.
	 */
	public static com.eviware.soapui.support.components.JXToolBar getToolBar()
	{
		return mainToolbar;
	}

	public static SoapUIActionRegistry getActionRegistry()
	{
		return actionRegistry;
	}

	/**
	 * The monitor of the log areas of the main window.
	 */
	public static com.eviware.soapui.support.log.Log4JMonitor getLogMonitor()
	{
		return logMonitor;
	}
}
