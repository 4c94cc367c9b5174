// Stand-in for the SoapUI host core: a request of a REST method: parameter values, body (saved with it) and attachments.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.AbstractRequestConfig;
import com.eviware.soapui.config.RestRequestConfig;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.eviware.soapui.impl.rest.support.DefaultRestParamsPropertyHolder;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

public class RestRequest extends AbstractHttpRequest<AbstractRequestConfig> implements RestRequestInterface
{
	private final RestRequestConfig config = RestRequestConfig.Factory.newInstance();
	private final RestMethod restMethod;
	private final DefaultRestParamsPropertyHolder params = new DefaultRestParamsPropertyHolder( this );
	private final List<Attachment> attachments = new ArrayList<Attachment>();

	protected RestRequest( RestMethod restMethod, String name )
	{
		super( name );
		this.restMethod = restMethod;
	}

	/**
	 * A request as its method saved it: endpoint, media type, body and parameter values.
	 */
	RestRequest( RestMethod restMethod, RestRequestConfig saved )
	{
		this( restMethod, saved.getName() );
		if( saved.getEndpoint() != null )
			setEndpoint( saved.getEndpoint() );
		setMediaType( saved.getMediaType() );
		setRequestContent( saved.getRequest() );
		params.loadParameters( saved.getParameterList() );
	}

	/**
	 * Writes the request (name, endpoint, media type, body and parameters) into the config.
	 */
	void saveConfig( RestRequestConfig saved )
	{
		saved.setName( getName() );
		if( getEndpoint() != null )
			saved.setEndpoint( getEndpoint() );
		if( getMediaType() != null )
			saved.setMediaType( getMediaType() );
		if( getRequestContent() != null )
			saved.setRequest( getRequestContent() );
		params.saveParameters( saved::addNewParameter );
	}

	/**
	 * The saved form of the request: it holds the endpoint
	 */
	public RestRequestConfig getConfig()
	{
		return config;
	}

	@Override
	public void setEndpoint( String endpoint )
	{
		config.setEndpoint( endpoint );
		super.setEndpoint( endpoint );
	}

	public RestMethod getRestMethod()
	{
		return restMethod;
	}

	public RestMethod getOperation()
	{
		return restMethod;
	}

	public HttpMethod getMethod()
	{
		return restMethod.getMethod();
	}

	public RestResource getResource()
	{
		return restMethod.getResource();
	}

	public WsdlProject getProject()
	{
		return restMethod.getProject();
	}

	public ModelItem getParent()
	{
		return restMethod;
	}

	public RestParamsPropertyHolder getParams()
	{
		return params;
	}

	public Map<String, TestProperty> getProperties()
	{
		Map<String, TestProperty> properties = new LinkedHashMap<String, TestProperty>();
		for( int c = 0; c < params.getPropertyCount(); c++ )
			properties.put( params.getPropertyAt( c ).getName(), params.getPropertyAt( c ) );
		return properties;
	}

	public boolean hasRequestBody()
	{
		HttpMethod method = getMethod();
		return method == HttpMethod.POST || method == HttpMethod.PUT || method == HttpMethod.PATCH;
	}

	public RestRepresentation[] getRepresentations( RestRepresentation.Type type )
	{
		return getRepresentations( type, null );
	}

	/**
	 * The representations of the type with the media type; this in-memory model keeps none.
	 */
	public RestRepresentation[] getRepresentations( RestRepresentation.Type type, String mediaType )
	{
		return new RestRepresentation[0];
	}

	public Attachment[] getAttachments()
	{
		return attachments.toArray( new Attachment[attachments.size()] );
	}

	public Attachment attachFile( final File file, boolean cache ) throws IOException
	{
		if( !file.isFile() )
			throw new IOException( "Not a file: " + file );

		final String contentType = URLConnection.guessContentTypeFromName( file.getName() );
		Attachment attachment = new Attachment()
		{
			public String getName()
			{
				return file.getName();
			}

			public String getContentType()
			{
				return contentType == null ? "application/octet-stream" : contentType;
			}
		};
		attachments.add( attachment );
		notifyPropertyChanged( ATTACHMENTS_PROPERTY, null, attachment );
		return attachment;
	}

	public void removeAttachment( Attachment attachment )
	{
		if( attachments.remove( attachment ) )
			notifyPropertyChanged( ATTACHMENTS_PROPERTY, attachment, null );
	}

	public void addTestPropertyListener( TestPropertyListener listener )
	{
		params.addTestPropertyListener( listener );
	}

	public void removeTestPropertyListener( TestPropertyListener listener )
	{
		params.removeTestPropertyListener( listener );
	}
}
