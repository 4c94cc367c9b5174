// Stand-in for the SoapUI host core: the base of HTTP, REST and SOAP requests: name, body, media type and endpoint.
package com.eviware.soapui.impl.support;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlSubmit;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.impl.wsdl.AttachmentContainer;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.eviware.soapui.model.support.ModelSupport;

public abstract class AbstractHttpRequest<T> extends AbstractModelItem implements AbstractHttpRequestInterface<T>,
		AttachmentContainer
{
	public static final String ATTACHMENTS_PROPERTY = AbstractHttpRequest.class.getName() + "@attachments";
	public static final String REQUEST_PROPERTY = AbstractHttpRequest.class.getName() + "@request";
	public static final String MEDIA_TYPE = AbstractHttpRequest.class.getName() + "@mediaType";
	public static final String RESPONSE_PROPERTY = AbstractHttpRequest.class.getName() + "@response";

	private final String id = ModelSupport.generateModelItemID();
	private String name;
	private String description;
	private String requestContent;
	private String mediaType;
	private String endpoint;
	private String authType;
	private String password;
	private HttpResponse response;
	private final List<SubmitListener> submitListeners = new ArrayList<SubmitListener>();

	protected AbstractHttpRequest( String name )
	{
		this.name = name;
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
		ModelItem parent = getParent();
		return parent == null ? null : parent.getSettings();
	}

	public String getRequestContent()
	{
		return requestContent;
	}

	public void setRequestContent( String requestContent )
	{
		String old = this.requestContent;
		this.requestContent = requestContent;
		notifyPropertyChanged( REQUEST_PROPERTY, old, requestContent );
	}

	public String getMediaType()
	{
		return mediaType;
	}

	public void setMediaType( String mediaType )
	{
		String old = this.mediaType;
		this.mediaType = mediaType;
		notifyPropertyChanged( MEDIA_TYPE, old, mediaType );
	}

	public String getEndpoint()
	{
		return endpoint;
	}

	public void setEndpoint( String endpoint )
	{
		this.endpoint = endpoint;
	}

	public String getAuthType()
	{
		return authType;
	}

	public void setAuthType( String authType )
	{
		this.authType = authType;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword( String password )
	{
		this.password = password;
	}

	public HttpResponse getResponse()
	{
		return response;
	}

	/**
	 * A plain HTTP request of the stand-in has no way to attach files, so it holds none.
	 */
	public Attachment[] getAttachments()
	{
		return new Attachment[0];
	}

	public void setResponse( HttpResponse response, SubmitContext context )
	{
		HttpResponse old = this.response;
		this.response = response;
		notifyPropertyChanged( RESPONSE_PROPERTY, old, response );
	}

	/**
	 * A plain HTTP request belongs to no interface operation; SOAP and REST requests override this.
	 */
	public Operation getOperation()
	{
		return null;
	}

	public WsdlProject getProject()
	{
		return ( WsdlProject )ModelSupport.getModelItemProject( this );
	}

	public void addSubmitListener( SubmitListener listener )
	{
		submitListeners.add( listener );
	}

	public void removeSubmitListener( SubmitListener listener )
	{
		submitListeners.remove( listener );
	}

	/**
	 * Sends the request over the transport of its endpoint's protocol, in the background when async; its submit
	 * listeners and those of the listener registry are told before and after.
	 */
	public WsdlSubmit submit( SubmitContext context, boolean async )
	{
		List<SubmitListener> listeners = new ArrayList<SubmitListener>( submitListeners );
		listeners.addAll( SoapUI.getListenerRegistry().getListeners( SubmitListener.class ) );
		WsdlSubmit submit = new WsdlSubmit( this, listeners, context );
		submit.submitRequest( async );
		return submit;
	}
}
