/*
 * Models one named environment backed by an EnvironmentConfig record: its SOAP and REST service
 * overrides, named properties and its own database connections. Each is kept as a wrapper list
 * that mirrors the matching config list. The constructor builds the wrappers from the config and
 * fills in missing endpoint auth profiles against the project's auth repository. It also creates a
 * connection container over the config and subscribes to project interface names and to the
 * project's connection container, so that later renames and connection changes are carried over.
 * Adding and removing services or properties changes the wrapper list and the config together.
 * release frees the wrappers, drops listeners and detaches from the project container.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.EnvironmentConfig;
import com.eviware.soapui.config.EnvironmentEndpointConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthProfileHolder;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.endpoint.DefaultEndpointStrategy;
import com.eviware.soapui.impl.wsdl.support.connections.DBConnectionContainerListener;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.AbstractPropertyChangeNotifier;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.log4j.Logger;

public class EnvironmentImpl extends AbstractPropertyChangeNotifier implements Environment
{
   private static final Logger LOG = Logger.getLogger( EnvironmentImpl.class );
   private static final MessageSupport MESSAGES = MessageSupport.getMessages( EnvironmentImpl.class );
	/**
	 * Index sentinel telling addNewProperty to append at the end instead of inserting at a
	 * position.
	 */
	private static final int NO_INDEX = -1;
	/**
	 * A single instance is registered on every watched interface. When an interface is renamed, it
	 * renames the service wrapper that carries the old name.
	 */
	private final ServiceNameChangeListener serviceNameListener = new ServiceNameChangeListener();
	/**
	 * SOAP and REST wrappers are kept apart, each in the order its config elements appear in the
	 * service list.
	 */
	private List<ServiceImpl> soapServices = new ArrayList<ServiceImpl>();
	private List<ServiceImpl> restServices = new ArrayList<ServiceImpl>();
	@CheckForNull
	private Project project;
	private Set<EnvironmentListener> listeners = new HashSet<EnvironmentListener>();
	private EnvironmentConfig config;
	private List<PropertyImpl> properties = new ArrayList<PropertyImpl>();
	/**
	 * This environment's own connections, stored in its config. The project's container below is
	 * observed, and its changes are copied in here.
	 */
	private DefaultDatabaseConnectionContainer databaseConnectionContainer;
	private DefaultDatabaseConnectionContainer projectConnectionContainer;
	/**
	 * Kept in a field so that release can remove the same instance it registered.
	 */
	private InternalEnvDBConnContainerListener dbConnectionListener;

	public EnvironmentImpl( EnvironmentConfig config, Project project, DatabaseConnectionContainer projectConnectionContainer )
	{
		this.config = config;
		this.project = project;
		// The cast requires the project's container to be a DefaultDatabaseConnectionContainer;
		// any other kind throws ClassCastException.
		this.projectConnectionContainer = ( DefaultDatabaseConnectionContainer )projectConnectionContainer;

		// A random UUID is assigned only when the config has no id yet, so a stored id is kept
		// across loads.
		ensureId();

		// Services of a type other than SOAP or REST get no wrapper, but their interface name is
		// still watched.
		for( ServiceConfig serviceConfig : config.getServiceList() )
		{
			if( serviceConfig.getType().equals( ServiceConfig.Type.SOAP ) )
			{
				soapServices.add( buildService( serviceConfig ) );
			}
			else if( serviceConfig.getType().equals( ServiceConfig.Type.REST ) )
			{
				restServices.add( buildService( serviceConfig ) );
			}

			watchServiceName( serviceConfig.getName() );
		}

		// Must run after both lists are filled, since it reads each wrapper's endpoint config.
		ensureAuthProfiles( soapServices );
		ensureAuthProfiles( restServices );

		for( PropertyConfig propertyConfig : config.getPropertyList() )
		{
			properties.add( buildProperty( propertyConfig ) );
		}

		// Creates the container element when it is absent, so the wrapper built next always has a
		// backing element.
		if( !config.isSetDatabaseConnectionContainer() )
		{
			config.addNewDatabaseConnectionContainer();
		}

		databaseConnectionContainer = new DefaultDatabaseConnectionContainer( getProject(),
				config.getDatabaseConnectionContainer() );

		dbConnectionListener = new InternalEnvDBConnContainerListener();
		// From here on, additions, removals and updates in the project's connections are mirrored
		// into this environment.
		projectConnectionContainer.addDataConnectionContainerListener( dbConnectionListener );

		// Every listener registered globally for EnvironmentListener is attached to each new
		// environment.
		for( EnvironmentListener listener : SoapUI.getListenerRegistry().getListeners( EnvironmentListener.class ) )
		{
			addEnvironmentListener( listener );
		}
	}

	private void ensureId()
	{
		if( !config.isSetId() )
		{
			config.setId( UUID.randomUUID().toString() );
		}
	}

	/**
	 * Builds "E T profile" from endpoint E and type T. While that name exists in the repository,
	 * it appends a counter starting at 1. For example, if "E T profile" and "E T profile 1" both
	 * exist, the result is "E T profile 2".
	 */
	private String createUniqueAuthProfileName( @Nonnull AuthRepository authRepository,
	      @Nonnull String endpointValue, @Nonnull String authType )
	{
		String pattern = "%s %s profile";
		String numberPattern = pattern + " %d";

		String name = String.format( pattern, endpointValue, authType );
		int number = 1;
		while( authRepository.getEntry( name ) != null )
		{
			name = String.format( numberPattern, endpointValue, authType, number++ );
		}
		return name;
	}

	/**
	 * Gives each endpoint that lacks an auth profile one. If username, password and domain are all
	 * empty, it gets NO_AUTHORIZATION. Otherwise it gets the first BASIC repository entry with the
	 * same three values, or, when there is none, a newly created BASIC entry holding them.
	 * Endpoints that already name a profile are left as they are.
	 */
	private void ensureAuthProfiles( List<ServiceImpl> services )
	{
		for( ServiceImpl service : services )
		{
			final EnvironmentEndpointConfig endpointConfig = service.getEndpoint().getConfig();
			if( StringUtils.hasContent( endpointConfig.getAuthProfile() ) )
			{
				continue;
			}
			final String username = endpointConfig.getUsername();
			final String password = endpointConfig.getPassword();
			final String domain = endpointConfig.getDomain();
			if( StringUtils.isNullOrEmpty( username ) && StringUtils.isNullOrEmpty( password )
					&& StringUtils.isNullOrEmpty( domain ) )
			{
				endpointConfig.setAuthProfile( AuthEntryTypeConfig.NO_AUTHORIZATION.toString() );
				continue;
			}
			boolean matchFound = false;
			// Needs a project once an endpoint carries any credential.
			final AuthRepository authRepository = project.getAuthRepository();
			for( AuthEntries.BaseAuthEntry entry : authRepository.getEntryList() )
			{
				if( entry.getType() == AuthEntryTypeConfig.BASIC )
				{
					AuthEntries.BasicAuthEntry basicAuthEntry = ( AuthEntries.BasicAuthEntry )entry;
					// Only BASIC entries are compared, and all three fields must match by
					// sameString.
					if( StringUtils.sameString( username, basicAuthEntry.getUsername() )
							&& StringUtils.sameString( password, basicAuthEntry.getPassword() )
							&& StringUtils.sameString( domain, basicAuthEntry.getDomain() ) )
					{
						endpointConfig.setAuthProfile( basicAuthEntry.getName() );
						matchFound = true;
						break;
					}
				}
			}
			if( !matchFound )
			{
				// The new entry is named after the endpoint URL string and made unique within the
				// repository.
				final String name = createUniqueAuthProfileName( authRepository, endpointConfig.getStringValue(),
						AuthEntryTypeConfig.BASIC.toString() );
				AuthEntries.BasicAuthEntry addedEntry = ( AuthEntries.BasicAuthEntry )authRepository.createEntry(
						AuthEntryTypeConfig.BASIC, name );
				addedEntry.setUsername( username );
				addedEntry.setPassword( password );
				addedEntry.setDomain( domain );
				endpointConfig.setAuthProfile( name );
			}
		}
	}

	/**
	 * Follows renames of the project interface with this name, so the matching service wrapper can
	 * be renamed too. If no interface matches, only a warning is logged and later renames are not
	 * tracked.
	 */
	private void watchServiceName( String name )
	{
		Interface service = project.getInterfaceByName( name );
		if( service == null )
		{
			LOG.warn( "No service found for name '" + name + "' in project " + project );
		}
		else
		{
			service.addPropertyChangeListener( ModelItem.NAME_PROPERTY, serviceNameListener );
		}
	}

	public DefaultDatabaseConnectionContainer getDatabaseConnectionContainer()
	{
		return databaseConnectionContainer;
	}

	public ServiceImpl buildService( ServiceConfig service )
	{
		return new ServiceImpl( service, this, null );
	}

	public Project getProject()
	{
		return project;
	}

	public void setProject( Project project )
	{
		this.project = project;
	}

	public void addEnvironmentListener( EnvironmentListener listener )
	{
		listeners.add( listener );
	}

	/**
	 * Equality and the hash use only the config name. Two environments with the same name are
	 * equal, and renaming changes the hash.
	 */
	@Override
	public boolean equals( Object obj )
	{
		if( obj instanceof EnvironmentImpl )
		{
			EnvironmentImpl env = ( EnvironmentImpl )obj;
			return getName().equals( env.getName() );
		}
		else
		{
			return false;
		}
	}

	@Override
	public int hashCode()
	{
		return getName().hashCode();
	}

	/**
	 * Releases every service and property wrapper, clears the environment listeners and stops
	 * listening to the project connection container. The config itself is not changed.
	 */
	public void release()
	{
		for( Service s : soapServices )
		{
			s.release();
		}
		for( Service s : restServices )
		{
			s.release();
		}
		for( Property p : properties )
		{
			p.release();
		}
		if( listeners != null )
		{
			listeners.clear();
		}
		if( projectConnectionContainer != null )
		{
			projectConnectionContainer.removeDataConnectionContainerListener( dbConnectionListener );
		}
	}

	/**
	 * Reset reference to XmlBeans config, to the new copy.
	 * Do NOT refresh anything!
	 *
	 * @param newConfig new XmlBeans config containing up-to-date settings,
	 *                  used to replace old config
	 */
	public void resetConfigOnMove( EnvironmentConfig newConfig )
	{
		// The existing service and property wrappers and the connection container still refer to
		// elements of the previous config. Name, id and later additions or removals use the new
		// one.
		this.config = newConfig;
	}

	public int getSoapServiceCount()
	{
		return soapServices.size();
	}

	public int getRestServiceCount()
	{
		return restServices.size();
	}

	public int getPropertiesCount()
	{
		return properties.size();
	}

	public Service getSoapServiceAt( int index )
	{
		return soapServices.get( index );
	}

	public Service getRestServiceAt( int index )
	{
		return restServices.get( index );
	}

	public Property getPropertyAt( int index )
	{
		return properties.get( index );
	}

	/**
	 * Returns the first SOAP service whose name matches by sameString, skipping unnamed ones, or
	 * null if none matches. The REST and property lookups below work the same way.
	 */
	public Service getSoapServiceByName( String name )
	{
		for( Service s : soapServices )
		{
			String serviceName = s.getName();
			if( serviceName == null )
			{
				continue;
			}
			if( StringUtils.sameString( serviceName, name ) )
			{
				return s;
			}
		}
		return null;
	}

	public Service getRestServiceByName( String name )
	{
		for( Service s : restServices )
		{
			String serviceName = s.getName();
			if( serviceName == null )
			{
				continue;
			}
			if( StringUtils.sameString( serviceName, name ) )
			{
				return s;
			}
		}
		return null;
	}

	public Property getPropertyByName( String name )
	{
		for( Property p : properties )
		{
			String propName = p.getName();
			if( propName == null )
			{
				continue;
			}
			if( StringUtils.sameString( propName, name ) )
			{
				return p;
			}
		}
		return null;
	}

	/**
	 * A null type returns null and changes nothing. Otherwise a new config service element is
	 * appended and wrapped. A type other than SOAP or REST is written to the config but kept in
	 * neither list.
	 */
	public ServiceImpl addNewService( String name, ServiceConfig.Type.Enum type )
	{
		ServiceImpl service = null;
		if( type != null )
		{
			service = buildService( config.addNewService() );
			service.setType( type );
			service.setEnvironment( this );
			service.setName( name );

			if( type.equals( ServiceConfig.Type.SOAP ) )
			{
				soapServices.add( service );
			}
			else if( type.equals( ServiceConfig.Type.REST ) )
			{
				restServices.add( service );
			}

			// Registers the rename listener for this name, as the constructor does for loaded
			// services.
			watchServiceName( name );
		}

		return service;
	}

	/**
	 * Gives the service a new endpoint element. Its auth profile is NO_AUTHORIZATION unless
	 * addIfMissing is set and the interface holds its own profile. URL, credentials and
	 * WS-Security settings are copied from the project's defaults for the interface's first
	 * endpoint, but only with addIfMissing and at least one endpoint. Without a project the
	 * service is returned unchanged.
	 */
	public Service populateService( ServiceImpl service, boolean addIfMissing )
	{
		if( project != null )
		{
			// Populate endpoint values from defaults
			DefaultEndpointStrategy endpointStrategy = ( DefaultEndpointStrategy )project
					.getEndpointStrategy();
			Interface iface = project.getInterfaceByName( service.getName() );
			String authProfile = AuthEntryTypeConfig.NO_AUTHORIZATION.toString();
			if( addIfMissing && iface instanceof AuthProfileHolder )
			{
				authProfile = ( ( AuthProfileHolder )iface ).getAuthProfile();
			}

			// With no matching interface there are no endpoints, so the new endpoint is left empty
			// apart from its auth profile.
			String[] endpoints = iface == null ? null : iface.getEndpoints();
			EndpointImpl endpoint = new EndpointImpl( service.getConfig().addNewEndpoint(), service );
			EnvironmentEndpointConfig endpointConfig = endpoint.getConfig();
			endpointConfig.setAuthProfile( authProfile );
			if( endpoints != null && endpoints.length > 0 )
			{
				DefaultEndpointStrategy.EndpointDefaults defaults = endpointStrategy
						.getEndpointDefaults( endpoints[0] );

				if( addIfMissing )
				{
					endpointConfig.setStringValue( endpoints[0] );
					endpointConfig.setUsername( defaults.getUsername() );
					endpointConfig.setPassword( defaults.getPassword() );
					endpointConfig.setDomain( defaults.getDomain() );
					endpointConfig.setIncomingWss( defaults.getIncomingWss() );
					endpointConfig.setOutgoingWss( defaults.getOutgoingWss() );
					endpointConfig.setWssTimeToLive( defaults.getWssTimeToLive() );
					endpointConfig.setWssType( defaults.getWssType() );
				}
			}
			service.setEndpoint( endpoint );
		}

		return service;
	}

	public PropertyImpl addNewProperty( String name, String value )
	{
		return addNewProperty( name, value, NO_INDEX );
	}

	/**
	 * A null name or value logs a warning and returns null with nothing added. With an index, the
	 * config element and the wrapper go to the same position, so both lists stay aligned. For
	 * example, index 0 puts the property first in both.
	 */
	public PropertyImpl addNewProperty( String name, String value, int index )
	{
		if( name == null || value == null )
		{
          LOG.warn( String.format( MESSAGES.get("EnvironmentImpl.FailedToAddPropertyInEnvironment.WarnLogMessage"),
					name == null ? "null" : name, value == null ? "null" : value ));
			return null;
		}

		PropertyImpl p = buildProperty( index == NO_INDEX ? config.addNewProperty() : config.insertNewProperty( index ) );
		p.setName( name );
		p.setValue( value );
		p.setEnvironment( this );
		if( index == NO_INDEX )
		{
			properties.add( p );
		}
		else
		{
			properties.add( index, p );
		}
		return p;
	}

	/**
	 * Takes the wrapper out of its type list, releases it, then deletes the config element found
	 * by its config in the service list. A service of any other type is only released and removed
	 * from the config.
	 */
	public void removeService( Service service )
	{
		int index;
		if( service.getType().equals( ServiceConfig.Type.SOAP ) )
		{
			index = soapServices.indexOf( service );
			soapServices.remove( index );
		}
		else if( service.getType().equals( ServiceConfig.Type.REST ) )
		{
			index = restServices.indexOf( service );
			restServices.remove( index );
		}
		service.release();

		index = config.getServiceList().indexOf( ( ( ServiceImpl )service ).getConfig() );
		config.removeService( index );
	}

	/**
	 * Names must match exactly with equals. Returns null when nothing matches and throws
	 * UnknownServiceTypeException for a type other than SOAP or REST.
	 */
	@Nullable
	public Service getService( String name, ServiceConfig.Type.Enum type )
	{
		if( type.equals( ServiceConfig.Type.SOAP ) )
		{
			for( ServiceImpl service : soapServices )
			{
				if( service.getName().equals( name ) )
				{
					return service;
				}
			}
		}
		else if( type.equals( ServiceConfig.Type.REST ) )
		{
			for( ServiceImpl service : restServices )
			{
				if( service.getName().equals( name ) )
				{
					return service;
				}
			}
		}
		else
		{
			throw new UnknownServiceTypeException( type );
		}

		return null;
	}

	/**
	 * Does nothing for null or for a property not held here. Otherwise it removes the wrapper and
	 * its config element, keeping both lists aligned.
	 */
	public void removeProperty( Property property )
	{
		int position = properties.indexOf( property );
		if( property == null || position < 0 )
		{
			return;
		}
		properties.remove( position );
		property.release();

		int index = config.getPropertyList().indexOf( ( ( PropertyImpl )property ).getConfig() );
		config.removeProperty( index );
	}

	/**
	 * Renames the first property found under oldName; an unknown name is ignored.
	 */
	public void changePropertyName( String oldName, String newName )
	{
		PropertyImpl prop = ( PropertyImpl )getPropertyByName( oldName );
		if( prop != null )
		{
			prop.setName( newName );
		}
	}

	public void removeSoapServiceByName( String name )
	{
		Service s = getSoapServiceByName( name );
		removeService( s );
	}

	public void removeRestServiceByName( String name )
	{
		Service s = getRestServiceByName( name );
		removeService( s );
	}

	public void removePropertyByName( String name )
	{
		Property p = getPropertyByName( name );
		removeProperty( p );
	}

	public String getName()
	{
		return config.getName();
	}

	public void setName( String name )
	{
		config.setName( name );
	}

	public String getId()
	{
		return config.getId();
	}

	public PropertyImpl buildProperty( PropertyConfig config )
	{
		return new PropertyImpl( config, this, null );
	}

	/**
	 * Moves the property by removing it and adding a new one with the same name and value at the
	 * target. Only name and value carry over, and the wrapper instance changes. The target index
	 * counts positions in the list after removal, and a negative index becomes 0. For example,
	 * moving position 3 to -2 inserts it first.
	 */
	public void moveProperty( String propertyName, int index )
	{
		Property prop = getPropertyByName( propertyName );
		int current = properties.indexOf( prop );

		if( current == index )
		{
			return;
		}
		if( index < 0 )
		{
			index = 0;
		}
		String value = prop.getValue();
		removeProperty( prop );
		addNewProperty( propertyName, value, index );
	}

	/**
	 * Creates a new environment through the project, which must be a WsdlProjectPro. It then
	 * copies every SOAP and REST service with its full endpoint settings, every property in order,
	 * and a copy of each connection config. Finally it sends a clone notification with the source
	 * and new ids.
	 */
	public EnvironmentImpl clone( String name )
	{
		WsdlProjectPro project = ( WsdlProjectPro )getProject();
		EnvironmentImpl clonedEnvironment = project.addNewEnvironment( name );
		for( int c = 0; c < this.getSoapServiceCount(); c++ )
		{
			Service service = this.getSoapServiceAt( c );
			ServiceImpl clonedService = clonedEnvironment.addNewService( service.getName(), ServiceConfig.Type.SOAP );
			copyEndpoint( service, clonedService );
		}

		for( int c = 0; c < this.getRestServiceCount(); c++ )
		{
			Service service = this.getRestServiceAt( c );
			ServiceImpl clonedService = clonedEnvironment.addNewService( service.getName(), ServiceConfig.Type.REST );
			copyEndpoint( service, clonedService );
		}

		for( int c = 0; c < this.getPropertiesCount(); c++ )
		{
			Property p = this.getPropertyAt( c );
			clonedEnvironment.addNewProperty( p.getName(), p.getValue() );
		}

		List<DatabaseConnection> srcConns = this.getDatabaseConnectionContainer().getDatabaseConnectionList();

		DatabaseConnectionContainer clonedConns = clonedEnvironment.getDatabaseConnectionContainer();

		if( !srcConns.isEmpty() )
		{
			for( DatabaseConnection srcDBConnections : srcConns )
			{
				clonedConns.addDatabaseConnection( srcDBConnections.getConfig().copy() );

			}
		}

		EnvironmentUtils.raiseCloneEnvironmentNotification( project, this.config.getId(), clonedEnvironment.getId() );

		return clonedEnvironment;
	}

	/**
	 * Creates a new endpoint element on the target service and copies URL, auth profile,
	 * credentials, WS-Security and proxy settings field by field from the source endpoint. The
	 * copied endpoint is then set on the target service.
	 */
	private void copyEndpoint( Service fromService, ServiceImpl toService )
	{
		EndpointImpl toEndpoint = new EndpointImpl( toService.getConfig().addNewEndpoint(), toService );
		EndpointImpl fromEndpoint = ( EndpointImpl )fromService.getEndpoint();
		toEndpoint.getConfig().setStringValue( fromEndpoint.getConfig().getStringValue() );
		toEndpoint.getConfig().setAuthProfile( fromEndpoint.getConfig().getAuthProfile() );
		toEndpoint.getConfig().setUsername( fromEndpoint.getConfig().getUsername() );
		toEndpoint.getConfig().setPassword( fromEndpoint.getConfig().getPassword() );
		toEndpoint.getConfig().setDomain( fromEndpoint.getConfig().getDomain() );
		toEndpoint.getConfig().setIncomingWss( fromEndpoint.getConfig().getIncomingWss() );
		toEndpoint.getConfig().setOutgoingWss( fromEndpoint.getConfig().getOutgoingWss() );
		toEndpoint.getConfig().setWssTimeToLive( fromEndpoint.getConfig().getWssTimeToLive() );
		toEndpoint.getConfig().setWssType( fromEndpoint.getConfig().getWssType() );
		toEndpoint.getConfig().setProxyHost( fromEndpoint.getConfig().getProxyHost() );
		toEndpoint.getConfig().setProxyPort( fromEndpoint.getConfig().getProxyPort() );
		toEndpoint.getConfig().setProxyUsername( fromEndpoint.getConfig().getProxyUsername() );
		toEndpoint.getConfig().setProxyPassword( fromEndpoint.getConfig().getProxyPassword() );

		toService.setEndpoint( toEndpoint );
	}

	/**
	 * Mirrors the project's connection container into this environment's. An addition adds a copy
	 * of the config, a removal removes by name, and an update matters only for a project
	 * connection not yet configured.
	 */
	private class InternalEnvDBConnContainerListener implements DBConnectionContainerListener
	{
      private InternalEnvDBConnContainerListener()
      {
      }

      @Override
      public void databaseConnectionAdded( DatabaseConnection dbConn )
      {
         getDatabaseConnectionContainer().addDatabaseConnection( dbConn.getConfig().copy() );
      }

      @Override
      public void databaseConnectionRemoved( DatabaseConnection dbConn )
      {
         getDatabaseConnectionContainer().removeDatabaseConnectionByName( dbConn.getName() );
      }

      @Override
      public void databaseConnectionUpdated( DatabaseConnection dbConn )
      {
         if( dbConn.isProjectConnAndNotYetConfigured() )
         {
            // Overwrites the last connection in this environment's container with a copy of the
            // updated config.
            int dbConnIndex = databaseConnectionContainer.getDatabaseConnectionCount() - 1;
            databaseConnectionContainer.getDatabaseConnectionAt( dbConnIndex ).getConfig().set( dbConn.getConfig().copy() );
         }
      }
   }

	/**
	 * When an interface is renamed, renames the SOAP service with the old name, or failing that
	 * the REST one. If neither exists, a warning is logged.
	 */
	private class ServiceNameChangeListener implements PropertyChangeListener
	{
		@Override
		public void propertyChange( PropertyChangeEvent evt )
		{
			renameService( ( String )evt.getOldValue(), ( String )evt.getNewValue() );
		}

		private void renameService( String oldName, String newName )
		{
			ServiceImpl service = ( ServiceImpl )getSoapServiceByName( oldName );
			if( service == null )
			{
				service = ( ServiceImpl )getRestServiceByName( oldName );
			}

			if( service != null )
			{
				service.setName( newName );
			}
			else
			{
              LOG.warn(String.format( MESSAGES.get("EnvironmentImpl.FailedToRenameService.WarnLogMessage"), oldName, newName ));
			}
		}
	}
}
