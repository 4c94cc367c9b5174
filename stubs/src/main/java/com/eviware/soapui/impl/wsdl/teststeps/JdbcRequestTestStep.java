// Stand-in for the SoapUI host core: the JDBC Request step, which runs an SQL query and keeps its result as the response.
package com.eviware.soapui.impl.wsdl.teststeps;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

import com.eviware.soapui.config.JdbcRequestTestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.jdbc.JdbcRequest;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.jdbc.JdbcUtils;
import com.eviware.soapui.support.xml.XmlUtils;

public class JdbcRequestTestStep extends WsdlTestStepWithProperties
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
				Statement statement = connection.createStatement();
				StringBuilder xml = new StringBuilder( "<Results>" );
				boolean hasResultSet = statement.execute( PropertyExpander.expandProperties( testRunContext, getQuery() ) );
				if( hasResultSet )
					appendResultSet( xml, statement.getResultSet() );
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

	private static void appendResultSet( StringBuilder xml, ResultSet resultSet ) throws Exception
	{
		ResultSetMetaData meta = resultSet.getMetaData();
		xml.append( "<ResultSet>" );
		for( int row = 1; resultSet.next(); row++ )
		{
			xml.append( "<Row rowNumber=\"" ).append( row ).append( "\">" );
			for( int c = 1; c <= meta.getColumnCount(); c++ )
			{
				String name = meta.getColumnLabel( c ).toUpperCase();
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
