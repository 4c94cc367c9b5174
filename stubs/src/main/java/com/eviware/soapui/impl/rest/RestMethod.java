// Stand-in for the SoapUI host core: an HTTP method of a REST resource: its parameters and requests, saved with it.
package com.eviware.soapui.impl.rest;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import com.eviware.soapui.config.RestMethodConfig;
import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.impl.rest.support.DefaultRestParamsPropertyHolder;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.eviware.soapui.model.support.ModelSupport;

public class RestMethod extends AbstractModelItem implements Operation
{
	private final RestResource resource;
	private final String id = ModelSupport.generateModelItemID();
	private final DefaultRestParamsPropertyHolder params = new DefaultRestParamsPropertyHolder( this );
	private final List<RestRequest> requests = new ArrayList<RestRequest>();
	private RestRequestInterface.HttpMethod method = RestRequestInterface.HttpMethod.GET;
	private String name;
	private String description;

	RestMethod( RestResource resource, String name )
	{
		this.resource = resource;
		this.name = name;
	}

	/**
	 * A method as its resource saved it, with its parameters and requests.
	 */
	RestMethod( RestResource resource, RestMethodConfig config )
	{
		this( resource, config.getName() );
		description = config.getDescription();
		if( config.getMethod() != null )
			method = RestRequestInterface.HttpMethod.valueOf( config.getMethod() );
		params.loadParameters( config.getParameterList() );
		for( RestRequestConfig requestConfig : config.getRequestList() )
			requests.add( new RestRequest( this, requestConfig ) );
	}

	/**
	 * Writes the method (name, HTTP method, parameters and requests) into the config.
	 */
	void saveConfig( RestMethodConfig config )
	{
		config.setName( name );
		if( description != null )
			config.setDescription( description );
		config.setMethod( method.name() );
		params.saveParameters( config::addNewParameter );
		for( RestRequest request : requests )
			request.saveConfig( config.addNewRequest() );
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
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
		return resource.getSettings();
	}

	public RestRequestInterface.HttpMethod getMethod()
	{
		return method;
	}

	public void setMethod( RestRequestInterface.HttpMethod method )
	{
		this.method = method;
	}

	public RestResource getResource()
	{
		return resource;
	}

	public RestService getInterface()
	{
		return resource.getService();
	}

	public WsdlProject getProject()
	{
		return resource.getProject();
	}

	public ModelItem getParent()
	{
		return resource;
	}

	public List<? extends ModelItem> getChildren()
	{
		return getRequestList();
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

	public RestParamProperty addProperty( String name )
	{
		return params.addProperty( name );
	}

	/**
	 * The stand-in method holds no representations (no schema is imported).
	 */
	public RestRepresentation[] getRepresentations()
	{
		return new RestRepresentation[0];
	}

	/**
	 * The representations of the type (and of the media type, unless it is null).
	 */
	public RestRepresentation[] getRepresentations( RestRepresentation.Type type, String mediaType )
	{
		List<RestRepresentation> result = new ArrayList<RestRepresentation>();
		for( RestRepresentation representation : getRepresentations() )
			if( representation.getType() == type && ( mediaType == null || mediaType.equals( representation.getMediaType() ) ) )
				result.add( representation );
		return result.toArray( new RestRepresentation[result.size()] );
	}

	/**
	 * The parameters of the resource (and its parents) with the method's own laid over them, as a request gets them.
	 */
	public RestParamsPropertyHolder getOverlayParams()
	{
		DefaultRestParamsPropertyHolder overlay = new DefaultRestParamsPropertyHolder( this );
		List<RestResource> resources = new ArrayList<RestResource>();
		for( RestResource r = resource; r != null; r = r.getParentResource() )
			resources.add( 0, r );
		for( RestResource r : resources )
			copyParams( r.getParams(), overlay );
		copyParams( params, overlay );
		return overlay;
	}

	private static void copyParams( RestParamsPropertyHolder from, RestParamsPropertyHolder to )
	{
		for( int c = 0; c < from.getPropertyCount(); c++ )
			to.addProperty( from.getPropertyAt( c ).getName() ).setValue( from.getPropertyAt( c ).getValue() );
	}

	public RestService getService()
	{
		return resource.getService();
	}

	public List<RestRequest> getRequestList()
	{
		return new ArrayList<RestRequest>( requests );
	}

	public int getRequestCount()
	{
		return requests.size();
	}

	public RestRequest getRequestByName( String name )
	{
		for( RestRequest request : requests )
			if( request.getName().equals( name ) )
				return request;
		return null;
	}

	/**
	 * Adds a request whose parameters start as copies of the resource's and the method's, sent to the service's first
	 * endpoint.
	 */
	public RestRequest addNewRequest( String name )
	{
		RestRequest request = new RestRequest( this, name );
		( ( DefaultRestParamsPropertyHolder )request.getParams() ).addParameters( resource.getParams() );
		( ( DefaultRestParamsPropertyHolder )request.getParams() ).addParameters( params );
		if( getService().getEndpoints().length > 0 )
			request.setEndpoint( getService().getEndpoints()[0] );
		requests.add( request );
		getService().fireRequestAdded( request );
		return request;
	}

	/**
	 * Adds a copy of the request (body, media type, endpoint and parameter values) under the name.
	 */
	public RestRequest cloneRequest( RestRequest source, String name )
	{
		RestRequest request = new RestRequest( this, name );
		request.setDescription( source.getDescription() );
		request.setRequestContent( source.getRequestContent() );
		request.setMediaType( source.getMediaType() );
		request.setEndpoint( source.getEndpoint() );
		( ( DefaultRestParamsPropertyHolder )request.getParams() ).addParameters( source.getParams() );
		requests.add( request );
		getService().fireRequestAdded( request );
		return request;
	}

	public void removeRequest( RestRequest request )
	{
		if( requests.remove( request ) )
			getService().fireRequestRemoved( request );
	}
}
