package com.welvitro.servicev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.WsdlSubmitContext;
import com.eviware.soapui.impl.wsdl.teststeps.LoopbackSoapServer;
import com.eviware.soapui.support.types.StringToStringsMap;

/**
 * Adding a REST request to a virt: the virt named in the prompt is created once, and the request's resource and
 * method get one action, to which each addition adds a response.
 */
public class AddRestRequestToMockServiceActionTest
{
	@Test
	public void requestsResourceAndMethodGoToTheVirt() throws Exception
	{
		WsdlProjectPro project = new WsdlProjectProFactory( null, null ).createNew();
		RestService service = ( RestService )project.addNewInterface( "svc", RestService.TYPE );
		RestRequest request = service.addNewResource( "users", "/users" ).addNewMethod( "get" ).addNewRequest( "r" );

		AddRestRequestToMockServiceAction action = new AddRestRequestToMockServiceAction();
		performAcceptingTheDefaultName( action, request );
		performAcceptingTheDefaultName( action, request );

		assertEquals( 1, project.getRestMockServiceCount() );
		RestMockService virt = project.getRestMockServiceList().get( 0 );
		assertEquals( "users Virt", virt.getName() );
		assertEquals( 1, virt.getMockOperationList().size() );
		RestMockAction mockAction = virt.getMockOperationList().get( 0 );
		assertEquals( request.getMethod(), mockAction.getMethod() );
		assertEquals( "/users", mockAction.getResourcePath() );
		assertEquals( 2, mockAction.getMockResponses().size() );
	}

	@Test
	public void theVirtResponseTakesTheRecordedHeadersButThoseTheVirtSets() throws Exception
	{
		WsdlProjectPro project = new WsdlProjectProFactory( null, null ).createNew();
		RestService service = ( RestService )project.addNewInterface( "svc", RestService.TYPE );
		RestRequest request = service.addNewResource( "users", "/users" ).addNewMethod( "get" ).addNewRequest( "r" );
		try( LoopbackSoapServer server = new LoopbackSoapServer( "{\"id\":7}" ) )
		{
			request.setEndpoint( server.getUrl() );
			request.submit( new WsdlSubmitContext( request ), false );
		}

		performAcceptingTheDefaultName( new AddRestRequestToMockServiceAction(), request );

		RestMockAction mockAction = project.getRestMockServiceList().get( 0 ).getMockOperationList().get( 0 );
		StringToStringsMap headers = mockAction.getMockResponses().get( 0 ).getResponseHeaders();
		assertTrue( headers.getCaseInsensitive( "Content-Type", "" ).startsWith( "text/xml" ) );
		assertNull( headers.getCaseInsensitive( "Content-Length", null ) );
		assertNull( headers.getCaseInsensitive( "Date", null ) );
	}

	private static void performAcceptingTheDefaultName( AddRestRequestToMockServiceAction action, RestRequest request )
			throws Exception
	{
		Timer answerer = new Timer( 50, e -> {
			for( Window window : Window.getWindows() )
				if( window instanceof JDialog && window.isShowing() )
					for( AbstractButton button : buttons( ( JDialog )window ) )
						if( "OK".equals( button.getText() ) )
							SwingUtilities.invokeLater( button::doClick );
		} );
		answerer.start();
		try
		{
			SwingUtilities.invokeAndWait( () -> action.perform( request, null ) );
		}
		finally
		{
			answerer.stop();
		}
	}

	private static List<AbstractButton> buttons( Container container )
	{
		List<AbstractButton> found = new ArrayList<AbstractButton>();
		for( Component component : container.getComponents() )
		{
			if( component instanceof AbstractButton )
				found.add( ( AbstractButton )component );
			if( component instanceof Container )
				found.addAll( buttons( ( Container )component ) );
		}
		return found;
	}
}
