package com.eviware.soapui.impl.wsdl.teststeps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.jms.TextMessage;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder.ParameterStyle;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.support.panels.AbstractHttpRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.panels.teststeps.JMSTestStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.support.UISupport;

import hermes.Domain;
import hermes.Hermes;

/**
 * REST and HTTP Request steps, and the Submit of the REST step's editor, send their requests over the HTTP transport
 * that SOAP requests take, to a loopback server; a jms:// endpoint goes over HermesJMS, and such a step opens in the
 * JMS step's panel.
 */
public class RequestTransportsTest
{
	@Test
	public void restAndHttpRequestsGoOverHttpAndJmsEndpointsOverHermes() throws Exception
	{
		StartedProgram.start();
		WsdlProject project = new WsdlProjectProFactory( null, null ).createNew();
		WsdlTestCase testCase = project.addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		RestRequest request = ( ( RestService )project.addNewInterface( "Books", RestService.TYPE ) )
				.addNewResource( "Book", "/books/{id}" ).addNewMethod( "Get book" ).addNewRequest( "Request 1" );
		request.getParams().addProperty( "id" ).setStyle( ParameterStyle.TEMPLATE );
		request.getParams().getProperty( "id" ).setValue( "7" );
		request.getParams().addProperty( "author" ).setValue( "${#Project#author}" );
		project.addProperty( "author" ).setValue( "Ann" );

		try( LoopbackSoapServer server = new LoopbackSoapServer( "{\"id\":7}" ) )
		{
			request.setEndpoint( server.getUrl() );
			RestTestRequestStep rest = ( RestTestRequestStep )testCase.addTestStep( RestRequestStepFactory.createConfig(
					request, "Get" ) );
			HttpTestRequestStep http = ( HttpTestRequestStep )testCase.addTestStep( "httprequest", "Post" );
			http.getTestRequest().setEndpoint( server.getUrl() );
			http.getTestRequest().setRequestContent( "<order/>" );

			WsdlTestCaseRunner runner = testCase.run( null, false );
			assertEquals( TestRunner.Status.FINISHED, runner.getStatus() );
			assertEquals( "[GET /shop/books/7?author=Ann, POST /shop]", server.getTargets().toString() );
			assertEquals( "<order/>", server.getBodies().get( 1 ) );
			MessageExchange exchange = ( ( WsdlSingleMessageExchangeTestStepResult )runner.getResults().get( 0 ) )
					.getMessageExchanges()[0];
			assertEquals( "{\"id\":7}", exchange.getResponseContent() );
			assertEquals( "HTTP/1.1 200 OK", exchange.getResponseHeaders().get( "#status#", null ) );

			// the Submit button of the step's editor sends the request in the background
			AbstractHttpRequestDesktopPanel<?, ?> panel = ( AbstractHttpRequestDesktopPanel<?, ?> )PanelBuilderRegistry
					.getPanelBuilder( rest ).buildDesktopPanel( rest );
			panel.getSubmitAction().actionPerformed( null );
			for( int c = 0; c < 100 && server.getTargets().size() < 3; c++ )
				Thread.sleep( 50 );
			assertEquals( "GET /shop/books/7?author=Ann", server.getTargets().get( 2 ) );
		}

		// over JMS: the request goes to the orders queue, the reply comes from the replies queue
		WsdlTestCase jmsCase = project.getTestSuiteAt( 0 ).addNewTestCase( "Over JMS" );
		RestTestRequestStep jms = ( RestTestRequestStep )jmsCase.addTestStep( RestRequestStepFactory.createConfig( request,
				"Get over JMS" ) );
		( ( AbstractHttpRequest<?> )jms.getTestRequest() ).setEndpoint( "jms://bookshop::queue_orders::queue_replies" );
		jms.getTestRequest().setRequestContent( "book 7" );
		Hermes responder = new Hermes( "bookshop" );
		try
		{
			Thread answer = new Thread( () -> {
				try
				{
					TextMessage order = ( TextMessage )responder.receive( responder.getDestination( "orders", Domain.QUEUE ),
							Domain.QUEUE, 5000 );
					responder.send( responder.getDestination( "replies", Domain.QUEUE ), responder
							.createTextMessage( "sent " + order.getText() ) );
				}
				catch( Exception e )
				{
					throw new RuntimeException( e );
				}
			} );
			answer.start();
			assertEquals( TestRunner.Status.FINISHED, jmsCase.run( null, false ).getStatus() );
			answer.join();
			assertEquals( "sent book 7", jms.getTestRequest().getResponse().getContentAsString() );
		}
		finally
		{
			responder.close();
		}
		// the main window's desktop opens the step in the JMS step's panel
		StartedProgram.showMainWindow();
		SwingUtilities.invokeAndWait( () -> assertTrue( UISupport.showDesktopPanel( jms ) instanceof JMSTestStepDesktopPanel ) );
	}
}
