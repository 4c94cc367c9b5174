package com.eviware.soapui.eventhandlers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.EventHandlerTypeConfig;
import com.eviware.soapui.eventhandlers.support.DefaultSoapUIEventHandler;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.types.StringToObjectMap;

public class EventHandlersManagerTest
{
	public interface OrderListener
	{
		void orderPlaced( String orderId ) throws Exception;
	}

	// an event handler listener as the program registers them: it runs the handlers of its type on its event
	private static class ScriptingOrderListener implements OrderListener, EventHandlerMetaData
	{
		private final List<SoapUIEventHandler> handlers = new ArrayList<SoapUIEventHandler>();
		private final List<Object> results = new ArrayList<Object>();

		public String[] getHandlerTypes()
		{
			return new String[] { "OrderListener.orderPlaced" };
		}

		public String[] getKeywords( String handlerType )
		{
			return new String[] { "orderId" };
		}

		public String getKeywordType( String handlerType, String keyword )
		{
			return String.class.getName();
		}

		public void orderPlaced( String orderId ) throws Exception
		{
			StringToObjectMap context = new StringToObjectMap();
			context.put( "orderId", orderId );
			for( SoapUIEventHandler handler : handlers )
				results.add( handler.invoke( context ) );
		}
	}

	@Test
	public void registeredHandlerRunsItsScriptOnTheEvent() throws Exception
	{
		ScriptingOrderListener listener = new ScriptingOrderListener();
		listener.handlers.add( handler( "return 'handled ' + orderId", false ) );
		listener.handlers.add( handler( "throw new IllegalStateException()", true ) );

		EventHandlersManager.registerEventHandler( OrderListener.class, listener );
		assertTrue( Arrays.asList( EventHandlersManager.getAvailableHandlerTypes() ).contains( "OrderListener.orderPlaced" ) );
		assertArrayEquals( new String[] { "orderId" }, EventHandlersManager.getHandlerKeywords( "OrderListener.orderPlaced" ) );
		assertEquals( String.class.getName(), EventHandlersManager.getHandlerKeywordType( "OrderListener.orderPlaced", "orderId" ) );
		assertEquals( 0, EventHandlersManager.getHandlerKeywords( "Unknown.type" ).length );

		for( OrderListener registered : SoapUI.getListenerRegistry().getListeners( OrderListener.class ) )
			registered.orderPlaced( "A-17" );

		// the disabled handler's script does not run
		assertEquals( Arrays.<Object>asList( "handled A-17", null ), listener.results );
	}

	private static DefaultSoapUIEventHandler handler( String script, boolean disabled )
	{
		EventHandlerTypeConfig config = EventHandlerTypeConfig.Factory.newInstance();
		config.setType( "OrderListener.orderPlaced" );
		DefaultSoapUIEventHandler handler = new DefaultSoapUIEventHandler( config, new WsdlProject() );
		handler.getScript().setScriptText( script );
		handler.setDisabled( disabled );
		return handler;
	}
}
