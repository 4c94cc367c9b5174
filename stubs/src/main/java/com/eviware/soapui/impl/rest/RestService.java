// Stand-in for the SoapUI host core: a REST service of a project (endpoints, base path, resources), saved in the project.
package com.eviware.soapui.impl.rest;

import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.XmlObject;

import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.config.RestResourceConfig;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wadl.WadlDefinitionContext;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.InterfaceListener;
import com.eviware.soapui.model.iface.Operation;

public class RestService extends AbstractInterface<Object>
{
	public static final String TYPE = "rest";

	private final List<RestResource> resources = new ArrayList<RestResource>();
	private final List<String> endpoints = new ArrayList<String>();
	private final WadlDefinitionContext definitionContext = new WadlDefinitionContext( this );
	private String basePath = "";

	public RestService( WsdlProject project, String name )
	{
		super( project, name );
	}

	/**
	 * The service as the project saved it, with its resources, their methods and requests.
	 */
	public RestService( WsdlProject project, RestServiceConfig config )
	{
		super( project, config.getName() );
		loadConfig( config );
		setBasePath( config.getBasePath() );
		for( XmlObject resourceConfig : config.getResourceList() )
			resources.add( new RestResource( this, null, ( RestResourceConfig )resourceConfig
					.changeType( RestResourceConfig.type ) ) );
	}

	/**
	 * Writes the base path and the resources (with their methods and requests) after what every interface writes.
	 */
	@Override
	public void saveConfig( InterfaceConfig interfaceConfig )
	{
		super.saveConfig( interfaceConfig );
		RestServiceConfig config = ( RestServiceConfig )interfaceConfig;
		config.setBasePath( basePath );
		for( RestResource resource : resources )
		{
			resource.beforeSave();
			config.addNewResource().set( resource.getConfig() );
		}
	}

	public String getType()
	{
		return TYPE;
	}

	public List<RestResource> getResourceList()
	{
		return new ArrayList<RestResource>( resources );
	}

	public RestResource getResourceByName( String name )
	{
		for( RestResource resource : resources )
			if( resource.getName().equals( name ) )
				return resource;
		return null;
	}

	public List<? extends ModelItem> getChildren()
	{
		return getResourceList();
	}

	public RestResource addNewResource( String name, String path )
	{
		RestResource resource = new RestResource( this, null, name, path );
		resources.add( resource );
		fireOperationAdded( resource );
		return resource;
	}

	/**
	 * Adds a copy of the resource (its parameters, methods, requests and child resources) under the name.
	 */
	public RestResource cloneResource( RestResource source, String name )
	{
		RestResource resource = addNewResource( name, source.getPath() );
		resource.copyContentFrom( source );
		return resource;
	}

	/**
	 * Every resource of the service: the top-level ones, each followed by its child resources.
	 */
	public List<RestResource> getAllResources()
	{
		List<RestResource> result = new ArrayList<RestResource>();
		for( RestResource resource : getResourceList() )
			addWithChildren( resource, result );
		return result;
	}

	private static void addWithChildren( RestResource resource, List<RestResource> result )
	{
		result.add( resource );
		for( RestResource child : resource.getChildResourceList() )
			addWithChildren( child, result );
	}

	/**
	 * Every resource of the service, child resources included.
	 */
	public List<Operation> getAllOperations()
	{
		return new ArrayList<Operation>( getAllResources() );
	}

	/**
	 * The operations of a REST service are its top-level resources.
	 */
	public List<RestResource> getOperationList()
	{
		return getResourceList();
	}

	/**
	 * Moves the resource at the index by the offset (negative: up).
	 */
	public void moveResource( int index, int offset )
	{
		RestResource resource = resources.remove( index );
		resources.add( index + offset, resource );
		for( InterfaceListener listener : getInterfaceListeners() )
			listener.operationMoved( resource, index, offset );
	}

	public void removeResource( RestResource resource )
	{
		if( resources.remove( resource ) )
			fireOperationRemoved( resource );
	}

	public void fireMethodAdded( RestMethod method )
	{
		for( InterfaceListener listener : getInterfaceListeners() )
			listener.methodAdded( method );
	}

	public void fireMethodRemoved( RestMethod method )
	{
		for( InterfaceListener listener : getInterfaceListeners() )
			listener.methodRemoved( method );
	}

	public void deleteResource( RestResource resource )
	{
		removeResource( resource );
	}

	public String getBasePath()
	{
		return basePath;
	}

	public void setBasePath( String basePath )
	{
		this.basePath = basePath == null ? "" : basePath;
	}

	public String[] getEndpoints()
	{
		return endpoints.toArray( new String[endpoints.size()] );
	}

	public void addEndpoint( String endpoint )
	{
		if( !endpoints.contains( endpoint ) )
			endpoints.add( endpoint );
	}

	public WadlDefinitionContext getDefinitionContext()
	{
		return definitionContext;
	}

	public WadlDefinitionContext getWadlContext()
	{
		return definitionContext;
	}
}
