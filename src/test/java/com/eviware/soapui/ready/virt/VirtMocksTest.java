package com.eviware.soapui.ready.virt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import com.eviware.soapui.config.MockOperationConfig;
import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.config.RESTMockServiceConfig;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunner;
import com.eviware.soapui.ready.virt.rest.RESTMockServicePro;
import com.eviware.soapui.ready.virt.rest.RestMockResponsePro;
import com.eviware.soapui.ready.virt.wsdl.WsdlMockServicePro;

public class VirtMocksTest
{
	private static final String ENVELOPE = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
			+ "<soapenv:Body>%s</soapenv:Body></soapenv:Envelope>";

	@Test
	public void restAndWsdlProMockServicesAnswerOnLoopback() throws Exception
	{
		WsdlProject project = new WsdlProject();

		RESTMockServiceConfig restConfig = RESTMockServiceConfig.Factory.newInstance();
		restConfig.setName( "Books virt" );
		restConfig.setPath( "/api" );
		RESTMockServicePro restService = new RESTMockServicePro( project, restConfig );
		RestMockResponse books = restService.addEmptyMockAction( HttpMethod.GET, "/books" ).addNewMockResponse( "Books" );
		assertTrue( books instanceof RestMockResponsePro );
		books.setResponseContent( "{\"books\":[]}" );
		books.setMediaType( "application/json" );
		books.setResponseHttpStatus( 202 );
		WsdlMockRunner restRunner = ( WsdlMockRunner )restService.start();
		try
		{
			HttpURLConnection connection = ( HttpURLConnection )new URL( "http://127.0.0.1:" + restRunner.getLocalPort()
					+ "/api/books" ).openConnection();
			assertEquals( 202, connection.getResponseCode() );
			assertEquals( "{\"books\":[]}", read( connection.getInputStream() ) );
			connection = ( HttpURLConnection )new URL( "http://127.0.0.1:" + restRunner.getLocalPort() + "/api/authors" )
					.openConnection();
			assertEquals( 404, connection.getResponseCode() );
		}
		finally
		{
			restRunner.stop();
		}

		MockServiceConfig soapConfig = MockServiceConfig.Factory.newInstance();
		soapConfig.setName( "Library virt" );
		soapConfig.setPath( "/ws" );
		MockOperationConfig operation = soapConfig.addNewMockOperation();
		operation.setName( "GetBook" );
		operation.addNewResponse().setName( "Book" );
		operation.getResponseArray( 0 ).addNewResponseContent().setStringValue( String.format( ENVELOPE, "<book>Dune</book>" ) );
		WsdlMockServicePro soapService = new WsdlMockServicePro( project, soapConfig );
		soapService.getMockOperationByName( "GetBook" ).addNewMockResponse( "Other" );
		WsdlMockRunner soapRunner = ( WsdlMockRunner )soapService.start();
		try
		{
			HttpURLConnection connection = ( HttpURLConnection )new URL( "http://127.0.0.1:" + soapRunner.getLocalPort()
					+ "/ws" ).openConnection();
			connection.setDoOutput( true );
			connection.setRequestProperty( "Content-Type", "text/xml" );
			try( OutputStream out = connection.getOutputStream() )
			{
				out.write( String.format( ENVELOPE, "<GetBook/>" ).getBytes( StandardCharsets.UTF_8 ) );
			}
			assertEquals( 200, connection.getResponseCode() );
			assertEquals( String.format( ENVELOPE, "<book>Dune</book>" ), read( connection.getInputStream() ) );
		}
		finally
		{
			soapRunner.stop();
		}
	}

	private static String read( InputStream in ) throws Exception
	{
		try( InputStream stream = in )
		{
			return IOUtils.toString( stream, StandardCharsets.UTF_8 );
		}
	}
}
