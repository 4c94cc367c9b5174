package com.welvitro.ready.core.event.bus;

import com.eviware.soapui.SoapUI;
import com.welvitro.ready.core.event.ReadyApiMessage;

import net.engio.mbassy.bus.MBassador;
import net.engio.mbassy.bus.error.IPublicationErrorHandler;
import net.engio.mbassy.bus.error.PublicationError;

/**
 * The message bus over which Ready! API parts post messages to one another. A registered object receives the
 * messages of the types taken by its {@code @Handler} methods.
 */
public class ReadyApiEventBus
{
	private final MBassador<ReadyApiMessage> bus = new MBassador<ReadyApiMessage>( new IPublicationErrorHandler()
	{
		@Override
		public void handleError( PublicationError error )
		{
			SoapUI.log.error( "Failed to handle message: " + error.getMessage(), error.getCause() );
		}
	} );

	public void register( Object listener )
	{
		bus.subscribe( listener );
	}

	public void unregister( Object listener )
	{
		bus.unsubscribe( listener );
	}

	/**
	 * Delivers the message to the handlers before returning.
	 */
	public void post( ReadyApiMessage message )
	{
		bus.publish( message );
	}

	/**
	 * Delivers the message to the handlers on the bus's own threads.
	 */
	public void postAsync( ReadyApiMessage message )
	{
		bus.publishAsync( message );
	}
}
