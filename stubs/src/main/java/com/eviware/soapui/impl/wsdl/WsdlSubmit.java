// Stand-in for the SoapUI host core: one submit of a request: its submit listeners are told before and after, the transport of its endpoint's protocol sends it.
package com.eviware.soapui.impl.wsdl;

import java.util.List;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.submit.RequestTransportRegistry;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;

public class WsdlSubmit implements Submit, Runnable
{
	public enum Status
	{
		INITIALIZED, RUNNING, CANCELED, FINISHED, ERROR
	}

	private final AbstractHttpRequest<?> request;
	private final List<SubmitListener> listeners;
	private final SubmitContext context;
	private volatile Status status = Status.INITIALIZED;
	private volatile HttpResponse response;
	private volatile Exception error;
	private Thread thread;

	public WsdlSubmit( AbstractHttpRequest<?> request, List<SubmitListener> listeners, SubmitContext context )
	{
		this.request = request;
		this.listeners = listeners;
		this.context = context;
	}

	/**
	 * Sends the request, in a thread of its own when async.
	 */
	public void submitRequest( boolean async )
	{
		if( async )
		{
			thread = new Thread( this, "Submit of [" + request.getName() + "]" );
			thread.start();
		}
		else
			run();
	}

	/**
	 * A listener that answers false to beforeSubmit cancels the submit.
	 */
	public void run()
	{
		for( SubmitListener listener : listeners )
		{
			if( !listener.beforeSubmit( this, context ) )
			{
				status = Status.CANCELED;
				return;
			}
		}

		status = Status.RUNNING;
		try
		{
			response = RequestTransportRegistry.getTransportForEndpoint(
					PropertyExpander.expandProperties( context, request.getEndpoint() ) ).sendRequest( context, request );
			status = Status.FINISHED;
		}
		catch( Exception e )
		{
			SoapUI.logError( e );
			error = e;
			status = Status.ERROR;
		}

		for( SubmitListener listener : listeners )
			listener.afterSubmit( this, context );
	}

	public Status waitUntilFinished()
	{
		if( thread != null )
		{
			try
			{
				thread.join();
			}
			catch( InterruptedException e )
			{
				Thread.currentThread().interrupt();
			}
		}
		return status;
	}

	public Status getStatus()
	{
		return status;
	}

	public Request getRequest()
	{
		return request;
	}

	public HttpResponse getResponse()
	{
		return response;
	}

	/**
	 * Why the request could not be sent, or null.
	 */
	public Exception getError()
	{
		return error;
	}
}
