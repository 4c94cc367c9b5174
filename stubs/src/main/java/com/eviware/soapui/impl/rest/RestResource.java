// Stand-in for the SoapUI host core: a resource (path) of a REST service: its saved config (name, path), parameters,
// child resources and methods.
package com.eviware.soapui.impl.rest;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import com.eviware.soapui.config.RestMethodConfig;
import com.eviware.soapui.config.RestResourceConfig;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.rest.support.DefaultRestParamsPropertyHolder;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.InterfaceListener;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.ModelSupport;

public class RestResource extends AbstractWsdlModelItem<RestResourceConfig> implements Operation
{
	private final RestService service;
	private final RestResource parentResource;
	private final String id = ModelSupport.generateModelItemID();
	private final DefaultRestParamsPropertyHolder params = new DefaultRestParamsPropertyHolder( this );
	private final List<RestResource> childResources = new ArrayList<RestResource>();
	private final List<RestMethod> methods = new ArrayList<RestMethod>();
	private String name;
	private String path;
	private String description;

	RestResource( RestService service, RestResource parentResource, String name, String path )
	{
		super( newConfig( parentResource ), parentResource == null ? service : parentResource, null );
		getConfig().setName( name );
		getConfig().setPath( path );
		this.service = service;
		this.parentResource = parentResource;
		this.name = name;
		this.path = path;
	}

	// a top-level resource's config is a resource element (of a service config of its own), as a composite project
	// saves it in the resource's file
	private static RestResourceConfig newConfig( RestResource parentResource )
	{
		if( parentResource != null )
			return RestResourceConfig.Factory.newInstance();
		return ( RestResourceConfig )RestServiceConfig.Factory.newInstance().addNewResource().changeType(
				RestResourceConfig.type );
	}

	/**
	 * A resource as its service saved it: parameters, child resources, methods and their requests.
	 */
	RestResource( RestService service, RestResource parentResource, RestResourceConfig config )
	{
		this( service, parentResource, config.getName(), config.getPath() );
		description = config.getDescription();
		params.loadParameters( config.getParameterList() );
		for( RestResourceConfig childConfig : config.getResourceList() )
			childResources.add( new RestResource( service, this, childConfig ) );
		for( RestMethodConfig methodConfig : config.getMethodList() )
			methods.add( new RestMethod( this, methodConfig ) );
	}

	/**
	 * Writes the resource into its config: parameters, child resources, methods and their requests.
	 */
	@Override
	public void beforeSave()
	{
		super.beforeSave();
		RestResourceConfig config = getConfig();
		if( description != null )
			config.setDescription( description );
		config.setParameterArray( null );
		params.saveParameters( config::addNewParameter );
		config.setResourceArray( null );
		for( RestResource child : childResources )
		{
			child.beforeSave();
			config.addNewResource().set( child.getConfig() );
		}
		config.setMethodArray( null );
		for( RestMethod method : methods )
			method.saveConfig( config.addNewMethod() );
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
		getConfig().setName( name );
	}

	public String getId()
	{
		return id;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription( String description )
	{
		this.description = description;
	}

	public ImageIcon getIcon()
	{
		return null;
	}

	public Settings getSettings()
	{
		return service.getSettings();
	}

	public RestService getService()
	{
		return service;
	}

	public RestService getInterface()
	{
		return service;
	}

	public WsdlProject getProject()
	{
		return service.getProject();
	}

	public RestResource getParentResource()
	{
		return parentResource;
	}

	public ModelItem getParent()
	{
		return parentResource == null ? service : parentResource;
	}

	public List<? extends ModelItem> getChildren()
	{
		List<ModelItem> children = new ArrayList<ModelItem>( childResources );
		children.addAll( methods );
		return children;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath( String path )
	{
		this.path = path;
		getConfig().setPath( path );
	}

	/**
	 * The path of the resource with its parents' paths and the service's base path, where requests to it go (callers
	 * that want it without the base path ask for getFullPath( false )).
	 */
	public String getFullPath()
	{
		return getFullPath( true );
	}

	/**
	 * The path of the resource with its parents' paths, and the service's base path if asked.
	 */
	public String getFullPath( boolean includeBasePath )
	{
		String base = parentResource != null ? parentResource.getFullPath( includeBasePath )
				: ( includeBasePath ? service.getBasePath() : "" );
		return joinPaths( base, path );
	}

	static String joinPaths( String first, String second )
	{
		String a = first == null ? "" : first;
		String b = second == null ? "" : second;
		if( a.length() == 0 )
			return b.startsWith( "/" ) || b.length() == 0 ? b : "/" + b;
		if( b.length() == 0 )
			return a;
		return ( a.endsWith( "/" ) ? a.substring( 0, a.length() - 1 ) : a ) + ( b.startsWith( "/" ) ? b : "/" + b );
	}

	public RestParamsPropertyHolder getParams()
	{
		return params;
	}

	public int getPropertyCount()
	{
		return params.getPropertyCount();
	}

	public RestParamProperty getPropertyAt( int index )
	{
		return params.getPropertyAt( index );
	}

	public RestParamProperty getProperty( String name )
	{
		return params.getProperty( name );
	}

	public RestParamProperty addProperty( String name )
	{
		return params.addProperty( name );
	}

	public List<RestResource> getChildResourceList()
	{
		return new ArrayList<RestResource>( childResources );
	}

	public RestResource getChildResourceByName( String name )
	{
		for( RestResource resource : childResources )
			if( resource.getName().equals( name ) )
				return resource;
		return null;
	}

	public RestResource addNewChildResource( String name, String path )
	{
		RestResource resource = new RestResource( service, this, name, path );
		childResources.add( resource );
		service.fireOperationAdded( resource );
		return resource;
	}

	/**
	 * Adds a copy of the resource (its parameters, methods, requests and child resources) as a child under the name.
	 */
	public RestResource cloneResource( RestResource source, String name )
	{
		RestResource resource = addNewChildResource( name, source.getPath() );
		resource.copyContentFrom( source );
		return resource;
	}

	/**
	 * Moves the child resource at the index by the offset (negative: up).
	 */
	public void moveChildResource( int index, int offset )
	{
		RestResource resource = childResources.remove( index );
		childResources.add( index + offset, resource );
		for( InterfaceListener listener : service.getInterfaceListeners() )
			listener.operationMoved( resource, index, offset );
	}

	public void removeChildResource( RestResource resource )
	{
		if( childResources.remove( resource ) )
			service.fireOperationRemoved( resource );
	}

	void copyContentFrom( RestResource source )
	{
		params.addParameters( source.getParams() );
		for( RestMethod method : source.getRestMethodList() )
			cloneMethod( method, method.getName() );
		for( RestResource child : source.getChildResourceList() )
			cloneResource( child, child.getName() );
	}

	/**
	 * The requests of the resource's methods, method by method.
	 */
	public List<RestRequest> getRequestList()
	{
		List<RestRequest> requests = new ArrayList<RestRequest>();
		for( RestMethod method : methods )
			requests.addAll( method.getRequestList() );
		return requests;
	}

	public List<RestMethod> getRestMethodList()
	{
		return new ArrayList<RestMethod>( methods );
	}

	public int getRestMethodCount()
	{
		return methods.size();
	}

	public RestMethod getRestMethodByName( String name )
	{
		for( RestMethod method : methods )
			if( method.getName().equals( name ) )
				return method;
		return null;
	}

	public RestMethod addNewMethod( String name )
	{
		RestMethod method = new RestMethod( this, name );
		methods.add( method );
		service.fireMethodAdded( method );
		return method;
	}

	/**
	 * Adds a copy of the method (its HTTP method, parameters and requests) under the name.
	 */
	public RestMethod cloneMethod( RestMethod source, String name )
	{
		RestMethod method = addNewMethod( name );
		method.setMethod( source.getMethod() );
		method.setDescription( source.getDescription() );
		( ( DefaultRestParamsPropertyHolder )method.getParams() ).addParameters( source.getParams() );
		for( RestRequest request : source.getRequestList() )
			method.cloneRequest( request, request.getName() );
		return method;
	}

	public void removeMethod( RestMethod method )
	{
		if( methods.remove( method ) )
			service.fireMethodRemoved( method );
	}

	public void deleteMethod( RestMethod method )
	{
		removeMethod( method );
	}

	public void deleteResource( RestResource resource )
	{
		removeChildResource( resource );
	}
}
