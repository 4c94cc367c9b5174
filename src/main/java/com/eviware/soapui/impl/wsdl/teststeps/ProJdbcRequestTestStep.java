/*
 * Extends the JDBC request step so its driver, password and connection string follow a named
 * database connection. The connection is looked up in the active environment's container, or in
 * the project's container when that environment is not an EnvironmentImpl. Two listeners keep the
 * settings current: one on the project container reapplies a connection when its definition is
 * updated, and one on the project reapplies on environment switches. release must detach both
 * before delegating to the parent.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.connections.DBConnectionContainerListener;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.support.ProjectListenerAdapter;

public class ProJdbcRequestTestStep extends JdbcRequestTestStep
{
	/**
	 * Initialized before the constructor body runs, so it is non-null when registered on the
	 * project container.
	 */
	private InternalDBConnectionContainerListener connectionListener = new InternalDBConnectionContainerListener();
	private ProjectListenerAdapter projectListener;

	public ProJdbcRequestTestStep( WsdlTestCase wtc, TestStepConfig config, boolean forLoadTest )
	{
		super( wtc, config, forLoadTest );

		getProjectConnectionContainer().addDataConnectionContainerListener( connectionListener );
		registerEnvironmentListener();
	}

	public String getDbConnectionName()
	{
		return getJdbcRequestTestStepConfig().getDbConnectionName();
	}

	public void setDbConnectionName( String dbConnectionName )
	{
		getJdbcRequestTestStepConfig().setDbConnectionName( dbConnectionName );
		// The name is stored even when no matching connection exists; in that case the current
		// driver, password and connection string are kept.
		DatabaseConnection connection = getEnvironmentConnectionContainer(
				( ( WsdlProjectPro ) getProject() ).getActiveEnvironment() ).getDatabaseConnectionByName( dbConnectionName );
		if( connection != null )
		{
			applyConnection( connection );
		}
	}

	@Override
	public void release()
	{
		getProjectConnectionContainer().removeDataConnectionContainerListener( connectionListener );
		// Both listeners are removed here, so a released step no longer reacts to connection
		// updates or environment switches.
		getProject().removeProjectListener( projectListener );
		super.release();
	}

	private void registerEnvironmentListener()
	{
		getProject().addProjectListener( projectListener = new ProjectListenerAdapter()
		{
			@Override
			public void environmentSwitched( Environment environment )
			{
				// The event's argument is ignored; the active environment is re-read by name from
				// the project.
				WsdlProjectPro project = ( WsdlProjectPro ) getProject();
				Environment prjEnvironment = project.getEnvironmentByName( project.getActiveEnvironmentName() );
				DatabaseConnection connection = getEnvironmentConnectionContainer( prjEnvironment )
						.getDatabaseConnectionByName( getDbConnectionName() );
				if( connection != null )
				{
					applyConnection( connection );
				}
			}
		} );
	}

	private DefaultDatabaseConnectionContainer getEnvironmentConnectionContainer( Environment environment )
	{
		// Any environment that is not an EnvironmentImpl, including null, falls back to the
		// project-level container.
		return environment instanceof EnvironmentImpl ? (( EnvironmentImpl) environment).getDatabaseConnectionContainer() : getProjectConnectionContainer();
	}

	private DefaultDatabaseConnectionContainer getProjectConnectionContainer()
	{
		return (( WsdlProjectPro ) getProject()).getDatabaseConnectionContainer();
	}

	public void applyEnvironment( String envName )
	{
		WsdlProjectPro project = ( WsdlProjectPro ) getProject();
		String dbConnectionName = getJdbcRequestTestStepConfig().getDbConnectionName();
		// Without a stored connection name there is nothing to apply.
		if(  dbConnectionName == null )
		{
			return;
		}

		Environment environment = project.getEnvironmentByName( envName );
		if( environment instanceof EnvironmentImpl)
		{
			applyConnection((( EnvironmentImpl ) environment).getDatabaseConnectionContainer().getDatabaseConnectionByName(
					dbConnectionName ));
		}
		else
		{
			applyConnection( project.getDatabaseConnectionContainer().getDatabaseConnectionByName( dbConnectionName ) );
		}
	}

	public void resetEnvironment()
	{
		applyEnvironment(  ( ( WsdlProjectPro ) getProject() ).getActiveEnvironmentName()  );
	}

	/**
	 * Attached only to the project container, so updates inside an environment's own container are
	 * not seen here; additions and removals are ignored.
	 */
	private final class InternalDBConnectionContainerListener implements DBConnectionContainerListener
	{
		public void databaseConnectionUpdated( DatabaseConnection connection )
		{
			// Connections are matched by name; if this step has no name set, equals returns false
			// and nothing is applied.
			if( connection.getName().equals( getDbConnectionName() ) )
			{
				applyConnection( connection );
			}
		}

		public void databaseConnectionAdded( DatabaseConnection connection )
		{
		}

		public void databaseConnectionRemoved( DatabaseConnection connection )
		{
		}
	}

	private void applyConnection( DatabaseConnection connection )
	{
		// Lookups return null for unknown names; such results are ignored so existing settings
		// survive.
		if( connection == null )
			return;
		setDriver( connection.getDriver() );
		setPassword( connection.getPassword() );
		setConnectionString( connection.getConnectionString() );
	}
}
