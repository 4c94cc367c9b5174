// Stand-in for the SoapUI host core: a SOAP mock service, holding its mock operations.
package com.eviware.soapui.impl.wsdl.mock;

import java.io.IOException;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.support.ModelSupport;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.eviware.soapui.config.MockOperationConfig;
import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.impl.support.AbstractMockRequest;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.HttpMockDispatcher;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.xml.XmlUtils;

public class WsdlMockService extends AbstractMockService<MockServiceConfig> implements
		MockService<WsdlMockOperation, HttpMockDispatcher>
{
	private final List<WsdlMockOperation> operations = new ArrayList<WsdlMockOperation>();

	public WsdlMockService( ModelItem parent, MockServiceConfig config )
	{
		super( config, parent, null );
		for( MockOperationConfig operationConfig : config.getMockOperationList() )
			operations.add( buildWsdlMockOperation( operationConfig ) );
	}

	/**
	 * A mock operation of the WSDL operation that the config names.
	 */
	protected WsdlMockOperation buildWsdlMockOperation( MockOperationConfig operationConfig )
	{
		return new WsdlMockOperation( this, operationConfig );
	}

	protected WsdlMockOperation buildWsdlMockOperation( WsdlOperation operation, MockOperationConfig operationConfig )
	{
		return new WsdlMockOperation( this, operationConfig, operation );
	}

	public List<WsdlMockOperation> getMockOperationList()
	{
		return operations;
	}

	/**
	 * Adds a mock operation (without responses) for the WSDL operation.
	 */
	public WsdlMockOperation addNewMockOperation( WsdlOperation operation )
	{
		MockOperationConfig operationConfig = getConfig().addNewMockOperation();
		operationConfig.setName( operation.getName() );
		operationConfig.setInterface( operation.getInterface().getName() );
		operationConfig.setOperation( operation.getName() );
		WsdlMockOperation mockOperation = buildWsdlMockOperation( operation, operationConfig );
		operations.add( mockOperation );
		fireMockOperationAdded( mockOperation );
		return mockOperation;
	}

	/**
	 * Removes the mock operation and its config, and tells the listeners.
	 */
	public void removeMockOperation( WsdlMockOperation mockOperation )
	{
		int ix = operations.indexOf( mockOperation );
		if( ix < 0 )
			return;
		operations.remove( ix );
		getConfig().removeMockOperation( ix );
		fireMockOperationRemoved( mockOperation );
		mockOperation.release();
	}

	/**
	 * Puts a mock operation built from the config in the place of the mock operation (e.g. one reloaded from its file).
	 */
	public WsdlMockOperation replace( WsdlMockOperation mockOperation, MockOperationConfig config )
	{
		int ix = operations.indexOf( mockOperation );
		if( ix < 0 || config == null )
			return null;

		getConfig().setMockOperationArray( ix, config );
		WsdlMockOperation replacement = buildWsdlMockOperation( getConfig().getMockOperationArray( ix ) );
		operations.set( ix, replacement );
		mockOperation.release();
		return replacement;
	}

	public WsdlProject getProject()
	{
		return ( WsdlProject )ModelSupport.getModelItemProject( this );
	}

	/**
	 * The mock operation of the WSDL operation, or null.
	 */
	public WsdlMockOperation getMockOperation( WsdlOperation operation )
	{
		for( WsdlMockOperation mockOperation : operations )
			if( mockOperation.getOperation() == operation )
				return mockOperation;
		return null;
	}

	public WsdlMockOperation getMockOperationByName( String name )
	{
		for( WsdlMockOperation operation : operations )
			if( operation.getName().equals( name ) )
				return operation;
		return null;
	}

	/**
	 * The operation named by the SOAPAction header, else by the first element of the SOAP Body, else the only one.
	 */
	@Override
	protected MockOperation findMockOperation( AbstractMockRequest request, String path )
	{
		String soapAction = request.getHttpRequest().getHeader( "SOAPAction" );
		if( soapAction != null )
		{
			soapAction = soapAction.replace( "\"", "" );
			WsdlMockOperation operation = getMockOperationByName( soapAction.substring( Math.max(
					soapAction.lastIndexOf( '/' ), soapAction.lastIndexOf( '#' ) ) + 1 ) );
			if( operation != null )
				return operation;
		}
		try
		{
			Document document = XmlUtils.parseXml( request.getRequestContent() );
			for( Node node = document.getDocumentElement().getFirstChild(); node != null; node = node.getNextSibling() )
				if( node instanceof Element && "Body".equals( node.getLocalName() ) )
					for( Node child = node.getFirstChild(); child != null; child = child.getNextSibling() )
						if( child instanceof Element && getMockOperationByName( child.getLocalName() ) != null )
							return getMockOperationByName( child.getLocalName() );
		}
		catch( Exception e )
		{
			// not a SOAP message: fall through to the only operation
		}
		return operations.size() == 1 ? operations.get( 0 ) : null;
	}

	@Override
	protected AbstractMockRequest createMockRequest( HttpServletRequest request )
	{
		return new WsdlMockRequest( request );
	}

	@Override
	protected WsdlMockResult createMockResult( AbstractMockRequest request, MockOperation operation )
	{
		return new WsdlMockResult( request, operation );
	}

	@Override
	protected String getResponseContent( GenericMockResponse mockResponse )
	{
		return ( ( WsdlMockResponse )mockResponse ).getResponseContent();
	}

	@Override
	protected void writeResponse( HttpServletResponse response, GenericMockResponse mockResponse, WsdlMockResult result,
			String content ) throws IOException
	{
		String contentType = ( ( WsdlMockResponse )mockResponse ).getContentType();
		response.setStatus( HttpServletResponse.SC_OK );
		response.setContentType( contentType );
		result.addResponseHeader( "Content-Type", contentType );
		response.getWriter().write( content );
	}

	/**
	 * The stand-in service holds no properties of its own.
	 */
	public TestProperty getProperty( String name )
	{
		return null;
	}

	public String[] getPropertyNames()
	{
		return new String[0];
	}
}
