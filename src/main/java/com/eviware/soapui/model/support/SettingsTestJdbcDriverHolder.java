package com.eviware.soapui.model.support;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;

import com.eviware.soapui.config.DriverConfigConfig;
import com.eviware.soapui.config.DriversTypeConfig;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.TestJdbcDriverListener;
import com.eviware.soapui.model.TestJdbcDriverHolder;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.testsuite.TestJdbcDriver;
import com.eviware.soapui.settings.JdbcDriversSettings;

/**
 * The JDBC drivers known to Ready! API, in order, kept in the settings (JdbcDriversSettings.DRIVERS) as a drivers
 * configuration.
 */
public class SettingsTestJdbcDriverHolder implements TestJdbcDriverHolder
{
	private static final Logger log = Logger.getLogger( SettingsTestJdbcDriverHolder.class );

	private final List<Driver> drivers = new ArrayList<Driver>();
	private final List<TestJdbcDriverListener> listeners = new ArrayList<TestJdbcDriverListener>();

	/**
	 * @param settings the settings to read the drivers from
	 * @param listener a listener told of changes, or null
	 */
	public SettingsTestJdbcDriverHolder( Settings settings, TestJdbcDriverListener listener )
	{
		if( listener != null )
			listeners.add( listener );

		String xml = settings.getString( JdbcDriversSettings.DRIVERS, null );
		if( xml != null )
		{
			try
			{
				addDefaultInitialDrivers( DriversTypeConfig.Factory.parse( xml ) );
			}
			catch( XmlException e )
			{
				log.error( "Could not read the JDBC drivers of the settings", e );
			}
		}
	}

	/**
	 * Adds the drivers of a properties file: each key a driver name, its value the connection template.
	 */
	public void addDriversFromFile( String fileName )
	{
		Properties properties = new Properties();
		try( InputStream in = new FileInputStream( fileName ) )
		{
			properties.load( in );
		}
		catch( IOException e )
		{
			log.error( "Could not read JDBC drivers from [" + fileName + "]", e );
			return;
		}
		for( String name : properties.stringPropertyNames() )
			addDriver( name ).setConnectionTemplateString( properties.getProperty( name ) );
	}

	public void addDefaultInitialDrivers( DriversTypeConfig driversConfig )
	{
		for( DriverConfigConfig driverConfig : driversConfig.getDriverList() )
			addDriver( driverConfig.getName() ).setConnectionTemplateString( driverConfig.getConnectionTemplateString() );
	}

	public void saveTo( Settings settings )
	{
		DriversTypeConfig driversConfig = DriversTypeConfig.Factory.newInstance();
		for( Driver driver : drivers )
		{
			DriverConfigConfig driverConfig = driversConfig.addNewDriver();
			driverConfig.setName( driver.getName() );
			if( driver.getConnectionTemplateString() != null )
				driverConfig.setConnectionTemplateString( driver.getConnectionTemplateString() );
		}
		settings.setString( JdbcDriversSettings.DRIVERS, driversConfig.toString() );
	}

	public String[] getDriverNames()
	{
		String[] names = new String[drivers.size()];
		for( int c = 0; c < names.length; c++ )
			names[c] = drivers.get( c ).getName();
		return names;
	}

	public void setDriverConnectionTemplateString( String driverName, String driverConnectionString )
	{
		Driver driver = find( driverName );
		if( driver != null )
			driver.setConnectionTemplateString( driverConnectionString );
	}

	public String getDriverConnectionTemplateString( String driverName )
	{
		Driver driver = find( driverName );
		return driver == null ? null : driver.getConnectionTemplateString();
	}

	public TestJdbcDriver getDriver( String name )
	{
		return find( name );
	}

	public Map<String, TestJdbcDriver> getDrivers()
	{
		Map<String, TestJdbcDriver> result = new LinkedHashMap<String, TestJdbcDriver>();
		for( Driver driver : drivers )
			result.put( driver.getName(), driver );
		return result;
	}

	public void addTestJdbcDriverListener( TestJdbcDriverListener listener )
	{
		listeners.add( listener );
	}

	public void removeTestJdbcDriverListener( TestJdbcDriverListener listener )
	{
		listeners.remove( listener );
	}

	public boolean hasDriver( String name )
	{
		return find( name ) != null;
	}

	public int getDriverCount()
	{
		return drivers.size();
	}

	public TestJdbcDriver getDriverAt( int index )
	{
		return drivers.get( index );
	}

	public String getDriversLabel()
	{
		return "JDBC Drivers";
	}

	/**
	 * Adds a driver of that name, or returns the one there is.
	 */
	public TestJdbcDriver addDriver( String name )
	{
		Driver driver = find( name );
		if( driver == null )
		{
			driver = new Driver( name );
			drivers.add( driver );
			for( TestJdbcDriverListener listener : new ArrayList<TestJdbcDriverListener>( listeners ) )
				listener.jdbcDriverAdded( name );
		}
		return driver;
	}

	public TestJdbcDriver removeDriver( String name )
	{
		Driver driver = find( name );
		if( driver != null )
		{
			drivers.remove( driver );
			for( TestJdbcDriverListener listener : new ArrayList<TestJdbcDriverListener>( listeners ) )
				listener.jdbcDriverRemoved( name );
		}
		return driver;
	}

	/**
	 * Renames the driver; false when there is none of that name or the new name is taken.
	 */
	public boolean renameDriver( String name, String newName )
	{
		Driver driver = find( name );
		if( driver == null || find( newName ) != null )
			return false;
		driver.name = newName;
		for( TestJdbcDriverListener listener : new ArrayList<TestJdbcDriverListener>( listeners ) )
			listener.jdbcDriverRenamed( name, newName );
		return true;
	}

	/**
	 * Moves the driver by the offset (negative moves it up), kept within the list.
	 */
	public void moveDriver( String name, int offset )
	{
		Driver driver = find( name );
		if( driver == null )
			return;
		int ix = drivers.indexOf( driver );
		int newIx = Math.max( 0, Math.min( drivers.size() - 1, ix + offset ) );
		drivers.remove( ix );
		drivers.add( newIx, driver );
		for( TestJdbcDriverListener listener : new ArrayList<TestJdbcDriverListener>( listeners ) )
			listener.jdbcDriverMoved( name, ix, newIx );
	}

	private Driver find( String name )
	{
		for( Driver driver : drivers )
			if( driver.getName().equals( name ) )
				return driver;
		return null;
	}

	private class Driver implements TestJdbcDriver
	{
		private String name;
		private String connectionTemplateString;

		Driver( String name )
		{
			this.name = name;
		}

		public String getName()
		{
			return name;
		}

		public boolean isReadOnly()
		{
			return false;
		}

		public String getConnectionTemplateString()
		{
			return connectionTemplateString;
		}

		public void setConnectionTemplateString( String connectionTemplateString )
		{
			String old = this.connectionTemplateString;
			this.connectionTemplateString = connectionTemplateString;
			for( TestJdbcDriverListener listener : new ArrayList<TestJdbcDriverListener>( listeners ) )
				listener.jdbcDriverValueChanged( name, old, connectionTemplateString );
		}
	}
}
