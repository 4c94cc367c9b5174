package com.eviware.soapui.impl.rpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestStepResult.TestStepStatus;
import com.sun.net.httpserver.HttpServer;

public class XmlRpcTestStepRequestTest
{
	private static final String SUM_RESPONSE = "<?xml version=\"1.0\"?><methodResponse><params><param>"
			+ "<value><int>5</int></value></param></params></methodResponse>";
	private static final String FAULT_RESPONSE = "<?xml version=\"1.0\"?><methodResponse><fault><value><struct>"
			+ "<member><name>faultCode</name><value><int>4</int></value></member>"
			+ "<member><name>faultString</name><value><string>Too many parameters</string></value></member>"
			+ "</struct></value></fault></methodResponse>";

	private HttpServer server;
	private String received;
	private String answer;
	private WsdlTestCase testCase;
	private XmlRpcTestStepRequest step;

	@Before
	public void setUp() throws Exception
	{
		server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
		server.createContext( "/RPC2", exchange -> {
			try( InputStream in = exchange.getRequestBody() )
			{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				for( int read; ( read = in.read( buffer ) ) != -1; )
					bytes.write( buffer, 0, read );
				received = new String( bytes.toByteArray(), StandardCharsets.UTF_8 );
			}
			byte[] body = answer.getBytes( StandardCharsets.UTF_8 );
			exchange.getResponseHeaders().add( "Content-Type", "text/xml" );
			exchange.sendResponseHeaders( 200, body.length );
			try( OutputStream out = exchange.getResponseBody() )
			{
				out.write( body );
			}
		} );
		server.start();

		WsdlTestStepRegistry.getInstance().addFactory( new XmlRpcTestStepFactory() );
		testCase = new WsdlProject().addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		step = ( XmlRpcTestStepRequest )testCase.addTestStep( XmlRpcTestStepFactory.XMLRPC_REQUEST_TYPE, "Sum" );
		step.getTestRequest().setEndpoint( "http://127.0.0.1:" + server.getAddress().getPort() + "/RPC2" );
		step.getTestRequest().setRequestContent( "<?xml version=\"1.0\"?><methodCall><methodName>sample.sum"
				+ "</methodName><params><param><value><int>2</int></value></param>"
				+ "<param><value><int>3</int></value></param></params></methodCall>" );
	}

	@After
	public void tearDown()
	{
		server.stop( 0 );
	}

	@Test
	public void stepSendsTheCallAndReadsTheResponse()
	{
		answer = SUM_RESPONSE;

		TestStepResult result = testCase.run( null, false ).getResults().get( 0 );

		assertEquals( TestStepStatus.OK, result.getStatus() );
		assertTrue( received.contains( "<methodName>sample.sum</methodName>" ) );
		assertEquals( SUM_RESPONSE, step.getPropertyValue( XmlRpcTestStepRequest.RESPONSE_PROPERTY_NAME ) );
	}

	@Test
	public void faultOrUnreachableServerFailsTheStep()
	{
		answer = FAULT_RESPONSE;
		TestStepResult fault = testCase.run( null, false ).getResults().get( 0 );
		assertEquals( TestStepStatus.FAILED, fault.getStatus() );
		assertArrayEquals( new String[] { "XML-RPC fault: 4: Too many parameters" }, fault.getMessages() );

		server.stop( 0 );
		TestStepResult unreachable = testCase.run( null, false ).getResults().get( 0 );
		assertEquals( TestStepStatus.FAILED, unreachable.getStatus() );
	}
}
