// Stand-in for the SoapUI host core: the JDBC Request step, which runs an SQL query and keeps its result as the response.
package com.eviware.soapui.impl.wsdl.teststeps;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

import com.eviware.soapui.config.JdbcRequestTestStepConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.jdbc.JdbcRequest;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.NamedParameterStatement;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.jdbc.JdbcUtils;
import com.eviware.soapui.support.xml.XmlUtils;

public class JdbcRequestTestStep extends WsdlTestStepWithProperties implements MutableTestPropertyHolder
{
	public static final String RESPONSE_AS_XML = "ResponseAsXml";

	private final JdbcRequest jdbcRequest = new JdbcRequest( this );
	private JdbcRequestTestStepConfig jdbcConfig;
	private String responseAsXml;

	public JdbcRequestTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, true, forLoadTest );
		if( config.getConfig() != null )
			jdbcConfig = ( JdbcRequestTestStepConfig )config.getConfig().changeType( JdbcRequestTestStepConfig.type );
		else
			jdbcConfig = ( JdbcRequestTestStepConfig )config.addNewConfig().changeType( JdbcRequestTestStepConfig.type );

		addProperty( new DefaultTestStepProperty( RESPONSE_AS_XML, true,
				new DefaultTestStepProperty.PropertyHandlerAdapter()
				{
					@Override
					public String getValue( DefaultTestStepProperty property )
					{
						return responseAsXml;
					}
				}, this ) );
		if( jdbcConfig.getProperties() != null )
			for( PropertyConfig propertyConfig : jdbcConfig.getProperties().getPropertyList() )
				addProperty( new UserProperty( propertyConfig ) );
	}

	/**
	 * A property added by the user (e.g. a parameter of the query), kept in the step's configuration.
	 */
	private class UserProperty extends DefaultTestStepProperty
	{
		private final PropertyConfig propertyConfig;

		UserProperty( final PropertyConfig propertyConfig )
		{
			super( propertyConfig.getName(), false, new DefaultTestStepProperty.PropertyHandler()
			{
				public String getValue( DefaultTestStepProperty property )
				{
					return propertyConfig.getValue();
				}

				public void setValue( DefaultTestStepProperty property, String value )
				{
					String old = propertyConfig.getValue();
					propertyConfig.setValue( value );
					firePropertyValueChanged( property.getName(), old, value );
				}
			}, JdbcRequestTestStep.this );
			this.propertyConfig = propertyConfig;
		}
	}

	public TestProperty addProperty( String name )
	{
		if( hasProperty( name ) )
			return getProperty( name );
		PropertyConfig propertyConfig = ( jdbcConfig.getProperties() == null ? jdbcConfig.addNewProperties() : jdbcConfig
				.getProperties() ).addNewProperty();
		propertyConfig.setName( name );
		UserProperty property = new UserProperty( propertyConfig );
		addProperty( property, true );
		return property;
	}

	/**
	 * Removes a property added by the user; the step's own ResponseAsXml stays.
	 */
	public TestProperty removeProperty( String propertyName )
	{
		TestProperty property = getProperty( propertyName );
		if( !( property instanceof UserProperty ) )
			return null;
		jdbcConfig.getProperties().getPropertyList().remove( ( ( UserProperty )property ).propertyConfig );
		return deleteProperty( propertyName, true );
	}

	public boolean renameProperty( String name, String newName )
	{
		TestProperty property = getProperty( name );
		if( !( property instanceof UserProperty ) || hasProperty( newName ) )
			return false;
		( ( UserProperty )property ).propertyConfig.setName( newName );
		( ( UserProperty )property ).setName( newName );
		firePropertyRenamed( name, newName );
		return true;
	}

	public void removeAllProperties()
	{
		for( String name : getPropertyNames() )
			removeProperty( name );
	}

	public boolean isStoredProcedure()
	{
		return jdbcConfig.getStoredProcedure();
	}

	public void setStoredProcedure( boolean storedProcedure )
	{
		jdbcConfig.setStoredProcedure( storedProcedure );
	}

	/**
	 * Whether the result's column names are upper-cased in the response (the default).
	 */
	public boolean isConvertColumnNamesToUpperCase()
	{
		return !jdbcConfig.isSetConvertColumnNamesToUpperCase() || jdbcConfig.getConvertColumnNamesToUpperCase();
	}

	public void setConvertColumnNamesToUpperCase( boolean convert )
	{
		jdbcConfig.setConvertColumnNamesToUpperCase( convert );
	}

	/**
	 * Whether the connection string holds the PASS_VALUE place of the password.
	 */
	public static boolean isNeededPassword( String connectionString )
	{
		return connectionString != null && connectionString.contains( "PASS_VALUE" );
	}

	public JdbcRequest getJdbcRequest()
	{
		return jdbcRequest;
	}

	public JdbcRequestTestStepConfig getJdbcRequestTestStepConfig()
	{
		return jdbcConfig;
	}

	public String getDriver()
	{
		return jdbcConfig.getDriver();
	}

	public void setDriver( String driver )
	{
		jdbcConfig.setDriver( driver );
	}

	public String getConnectionString()
	{
		return jdbcConfig.getConnectionString();
	}

	public void setConnectionString( String connectionString )
	{
		jdbcConfig.setConnectionString( connectionString );
	}

	public String getPassword()
	{
		return jdbcConfig.getPassword();
	}

	public void setPassword( String password )
	{
		jdbcConfig.setPassword( password );
	}

	public String getQuery()
	{
		return jdbcConfig.getQuery();
	}

	public void setQuery( String query )
	{
		jdbcConfig.setQuery( query );
	}

	/**
	 * Opens the connection, runs the (expanded) query and keeps its rows as XML in the ResponseAsXml property:
	 * &lt;Results>&lt;ResultSet>&lt;Row rowNumber="1">&lt;COLUMN>value&lt;/COLUMN>...
	 */
	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		WsdlTestStepResult result = new WsdlTestStepResult( this );
		result.startTimer();
		try
		{
			Connection connection = JdbcUtils.initConnection( testRunContext, getDriver(), getConnectionString(),
					getPassword() );
			try
			{
				// the user's properties are the query's named (:name) parameters
				String sql = PropertyExpander.expandProperties( testRunContext, getQuery() );
				Statement statement;
				boolean hasResultSet;
				if( jdbcConfig.getProperties() == null || jdbcConfig.getProperties().sizeOfPropertyArray() == 0 )
				{
					statement = connection.createStatement();
					hasResultSet = statement.execute( sql );
				}
				else
				{
					NamedParameterStatement namedStatement = new NamedParameterStatement( connection, sql );
					for( PropertyConfig propertyConfig : jdbcConfig.getProperties().getPropertyList() )
						namedStatement.setString( propertyConfig.getName(),
								PropertyExpander.expandProperties( testRunContext, propertyConfig.getValue() ) );
					statement = namedStatement.getStatement();
					hasResultSet = namedStatement.getStatement().execute();
				}
				StringBuilder xml = new StringBuilder( "<Results>" );
				if( hasResultSet )
					appendResultSet( xml, statement.getResultSet(), isConvertColumnNamesToUpperCase() );
				else
					xml.append( "<UpdateCount>" ).append( statement.getUpdateCount() ).append( "</UpdateCount>" );
				responseAsXml = xml.append( "</Results>" ).toString();
				statement.close();
			}
			finally
			{
				connection.close();
			}
			result.setStatus( TestStepResult.TestStepStatus.OK );
		}
		catch( Exception e )
		{
			result.setStatus( TestStepResult.TestStepStatus.FAILED );
			result.setError( e );
		}
		result.stopTimer();
		return result;
	}

	private static void appendResultSet( StringBuilder xml, ResultSet resultSet, boolean upperCase ) throws Exception
	{
		ResultSetMetaData meta = resultSet.getMetaData();
		xml.append( "<ResultSet>" );
		for( int row = 1; resultSet.next(); row++ )
		{
			xml.append( "<Row rowNumber=\"" ).append( row ).append( "\">" );
			for( int c = 1; c <= meta.getColumnCount(); c++ )
			{
				String name = upperCase ? meta.getColumnLabel( c ).toUpperCase() : meta.getColumnLabel( c );
				String value = resultSet.getString( c );
				xml.append( '<' ).append( name ).append( '>' ).append( value == null ? "" : XmlUtils.entitize( value ) )
						.append( "</" ).append( name ).append( '>' );
			}
			xml.append( "</Row>" );
		}
		xml.append( "</ResultSet>" );
		resultSet.close();
	}
}
