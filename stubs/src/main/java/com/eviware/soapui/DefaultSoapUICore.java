// Stand-in for the SoapUI host core: the core that sets up settings, registries, extensions and plugins.
package com.eviware.soapui;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.monitor.MockEngine;
import com.eviware.soapui.security.registry.SecurityScanRegistry;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.eviware.soapui.support.listener.SoapUIListenerRegistry;

public class DefaultSoapUICore implements SoapUICore
{
	protected static final Logger log = Logger.getLogger( DefaultSoapUICore.class );

	protected SecurityScanRegistry securityScanRegistry;
	private String settingsFile;
	private Settings settings;
	private SoapUIActionRegistry actionRegistry;
	private URLClassLoader extensionClassLoader;
	private MockEngine mockEngine;

	/**
	 * Sets the core up: settings, security scans, core components, extension libraries, plugins (before the actions,
	 * whose classes may use the plugin manager), then the actions files and extensions.
	 */
	public void init( String initialSettingsFile, boolean commandLineMode )
	{
		SoapUI.setSoapUICore( this );
		settings = initSettings( initialSettingsFile );
		SoapUI.setSettings( settings );
		initSecurityScanRegistry();
		initCoreComponents();
		loadExternalLibraries();
		loadPlugins();
		actionRegistry = initActionRegistry();
		initExtensions( getExtensionClassLoader() );
	}

	/**
	 * The settings are held in memory; the file name is kept to tell whether a settings file exists.
	 */
	protected Settings initSettings( String initialSettingsFile )
	{
		try
		{
			settingsFile = importSettingsOnStartup( initialSettingsFile );
		}
		catch( Exception e )
		{
			log.error( "Could not import settings from " + initialSettingsFile, e );
			settingsFile = initialSettingsFile;
		}
		return SoapUI.getSettings();
	}

	protected String importSettingsOnStartup( String settingsFile ) throws Exception
	{
		return settingsFile;
	}

	public String getSettingsFile()
	{
		return settingsFile;
	}

	protected boolean settingsFileExists()
	{
		return settingsFile != null && new File( settingsFile ).exists();
	}

	protected void initSecurityScanRegistry()
	{
		securityScanRegistry = SecurityScanRegistry.getInstance();
	}

	protected void initCoreComponents()
	{
		mockEngine = buildMockEngine();
	}

	protected MockEngine buildMockEngine()
	{
		return new MockEngine()
		{
			private final List<MockRunner> runners = new ArrayList<MockRunner>();

			public synchronized MockRunner[] getMockRunners()
			{
				return runners.toArray( new MockRunner[runners.size()] );
			}

			public synchronized boolean hasRunningMock( MockService mockService )
			{
				for( MockRunner runner : runners )
					if( runner.getMockContext().getMockService() == mockService )
						return true;
				return false;
			}

			public synchronized void startMockService( MockRunner mockRunner )
			{
				runners.add( mockRunner );
			}

			public synchronized void stopMockService( MockRunner mockRunner )
			{
				runners.remove( mockRunner );
			}
		};
	}

	/**
	 * The host's actions come from the actions files; this reads the host's own.
	 */
	protected SoapUIActionRegistry initActionRegistry()
	{
		SoapUIActionRegistry registry = SoapUI.getActionRegistry();
		registry.addConfig( DefaultSoapUICore.class.getResourceAsStream( "/com/eviware/soapui/resources/conf/soapui-actions.xml" ),
				DefaultSoapUICore.class.getClassLoader() );
		return registry;
	}

	/**
	 * Makes the class loader of the jars in the ext folder (system property soapui.ext.libraries, default "ext").
	 */
	protected void loadExternalLibraries()
	{
		List<URL> urls = new ArrayList<URL>();
		File[] jars = new File( System.getProperty( "soapui.ext.libraries", "ext" ) ).listFiles();
		if( jars != null )
		{
			for( File jar : jars )
			{
				if( !jar.getName().toLowerCase().endsWith( ".jar" ) )
					continue;
				try
				{
					urls.add( jar.toURI().toURL() );
					log.info( "Adding [" + jar.getAbsolutePath() + "] to extensions classpath" );
				}
				catch( Exception e )
				{
					log.error( "Could not add " + jar, e );
				}
			}
		}
		extensionClassLoader = new URLClassLoader( urls.toArray( new URL[urls.size()] ),
				getExtensionClassLoaderParent() );
	}

	protected ClassLoader getExtensionClassLoaderParent()
	{
		return DefaultSoapUICore.class.getClassLoader();
	}

	public URLClassLoader getExtensionClassLoader()
	{
		return extensionClassLoader;
	}

	/**
	 * Reads the extra actions files of the actions folder (system property soapui.ext.actions, default "actions") and
	 * the listeners files of the listeners folder (soapui.ext.listeners, default "listeners").
	 */
	protected void initExtensions( ClassLoader classLoader )
	{
		addExternalActions( System.getProperty( "soapui.ext.actions", "actions" ), classLoader );
		addExternalListeners( System.getProperty( "soapui.ext.listeners", "listeners" ), classLoader );
	}

	protected void addExternalListeners( String folder, ClassLoader classLoader )
	{
		File[] files = new File( folder ).listFiles();
		if( files == null )
			return;
		for( File file : files )
		{
			if( !file.getName().toLowerCase().endsWith( "listeners.xml" ) )
				continue;
			try
			{
				InputStream in = new FileInputStream( file );
				try
				{
					log.info( "Adding listeners from [" + file.getAbsolutePath() + "]" );
					getListenerRegistry().addConfig( in, classLoader );
				}
				finally
				{
					in.close();
				}
			}
			catch( Exception e )
			{
				log.error( "Could not read listeners file " + file, e );
			}
		}
	}

	protected void addExternalActions( String folder, ClassLoader classLoader )
	{
		File[] files = new File( folder ).listFiles();
		if( files == null )
			return;
		for( File file : files )
		{
			if( !file.getName().toLowerCase().endsWith( "actions.xml" ) )
				continue;
			try
			{
				InputStream in = new FileInputStream( file );
				try
				{
					log.info( "Adding actions from [" + file.getAbsolutePath() + "]" );
					getActionRegistry().addConfig( in, classLoader );
				}
				finally
				{
					in.close();
				}
			}
			catch( Exception e )
			{
				log.error( "Could not read actions file " + file, e );
			}
		}
	}

	/**
	 * The host's own plugins; the stand-in host has none (the Pro core loads plugins through its plugin manager).
	 */
	protected void loadPlugins()
	{
	}

	public void prepareUI()
	{
	}

	public void afterStartup()
	{
	}

	public Settings getSettings()
	{
		return settings == null ? SoapUI.getSettings() : settings;
	}

	public SoapUIActionRegistry getActionRegistry()
	{
		return actionRegistry == null ? SoapUI.getActionRegistry() : actionRegistry;
	}

	public SoapUIListenerRegistry getListenerRegistry()
	{
		return SoapUI.getListenerRegistry();
	}

	public SoapUIFactoryRegistry getFactoryRegistry()
	{
		return SoapUI.getFactoryRegistry();
	}

	public MockEngine getMockEngine()
	{
		return mockEngine;
	}
}
