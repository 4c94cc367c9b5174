// Stand-in for the SoapUI host core: base of the SOAP and REST mock services: port and path, run listeners, start and dispatch.
package com.eviware.soapui.impl.support;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.eviware.soapui.config.GenericMockServiceConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResult;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunner;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatcher;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockOperationContainer;
import com.eviware.soapui.model.mock.MockRunListener;
import com.eviware.soapui.model.mock.MockServiceListener;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.Assertable;

public abstract class AbstractMockService<C extends GenericMockServiceConfig> extends AbstractWsdlModelItem<C> implements MockOperationContainer
{
	private final List<MockRunListener> mockRunListeners = new ArrayList<MockRunListener>();
	protected final List<MockServiceListener> mockServiceListeners = new ArrayList<MockServiceListener>();
	private WsdlMockRunner mockRunner;

	protected AbstractMockService( C config, ModelItem parent, String icon )
	{
		super( config, parent, icon );
	}

	public ModelItem getModelItem()
	{
		return this;
	}

	public int getPort()
	{
		return getConfig().getPort();
	}

	public void setPort( int port )
	{
		int old = getPort();
		getConfig().setPort( port );
		notifyPropertyChanged( "port", old, port );
	}

	public String getPath()
	{
		return getConfig().isSetPath() ? getConfig().getPath() : "/";
	}

	public void setPath( String path )
	{
		String old = getPath();
		getConfig().setPath( path );
		notifyPropertyChanged( "path", old, path );
	}

	/**
	 * The stand-in runner listens over plain HTTP only.
	 */
	public boolean isHttpSecure()
	{
		return false;
	}

	public void addMockServiceListener( MockServiceListener listener )
	{
		mockServiceListeners.add( listener );
	}

	/**
	 * Tells the listeners of an operation (REST action) added to the virt.
	 */
	public void fireMockOperationAdded( MockOperation operation )
	{
		for( MockServiceListener listener : new ArrayList<MockServiceListener>( mockServiceListeners ) )
			listener.mockOperationAdded( operation );
	}

	public void fireMockOperationRemoved( MockOperation operation )
	{
		for( MockServiceListener listener : new ArrayList<MockServiceListener>( mockServiceListeners ) )
			listener.mockOperationRemoved( operation );
	}

	public void fireMockResponseRemoved( GenericMockResponse mockResponse )
	{
		if( mockResponse instanceof MockResponse )
			for( MockServiceListener listener : new ArrayList<MockServiceListener>( mockServiceListeners ) )
				listener.mockResponseRemoved( ( MockResponse )mockResponse );
	}

	/**
	 * Tells the listeners of a response added to an operation of the virt.
	 */
	public void fireMockResponseAdded( GenericMockResponse mockResponse )
	{
		if( mockResponse instanceof MockResponse )
			for( MockServiceListener listener : new ArrayList<MockServiceListener>( mockServiceListeners ) )
				listener.mockResponseAdded( ( MockResponse )mockResponse );
	}

	public void removeMockServiceListener( MockServiceListener listener )
	{
		mockServiceListeners.remove( listener );
	}

	public void addMockRunListener( MockRunListener listener )
	{
		mockRunListeners.add( listener );
	}

	public void removeMockRunListener( MockRunListener listener )
	{
		mockRunListeners.remove( listener );
	}

	/**
	 * The children of a virt are its operations (REST actions).
	 */
	public List<? extends ModelItem> getChildren()
	{
		return getMockOperationList();
	}

	public MockRunListener[] getMockRunListeners()
	{
		return mockRunListeners.toArray( new MockRunListener[mockRunListeners.size()] );
	}

	public MockRunner getMockRunner()
	{
		return mockRunner;
	}

	/**
	 * Starts a runner listening on the service's port and path, on loopback.
	 */
	public MockRunner start() throws Exception
	{
		return start( null );
	}

	public MockRunner start( WsdlTestRunContext context ) throws Exception
	{
		if( mockRunner != null && mockRunner.isRunning() )
			mockRunner.stop();
		mockRunner = new WsdlMockRunner( this );
		mockRunner.start();
		return mockRunner;
	}

	/**
	 * The stand-in service has no start script; nothing to run.
	 */
	public Object runStartScript( WsdlMockRunContext runContext, MockRunner runner ) throws Exception
	{
		return null;
	}

	/**
	 * The stand-in service has no stop script; nothing to run.
	 */
	public Object runStopScript( WsdlMockRunContext runContext, MockRunner runner ) throws Exception
	{
		return null;
	}

	/**
	 * The stand-in service holds no assertions of its own to apply to a result.
	 */
	public void applyAssertions( MockResult result )
	{
	}

	/**
	 * The stand-in service holds no assertions, so there is nothing that asserts its results.
	 */
	public Assertable getAssertable()
	{
		return null;
	}

	/**
	 * The mock operation that answers the request, or null if none does.
	 */
	protected abstract MockOperation findMockOperation( AbstractMockRequest request, String path );

	protected abstract AbstractMockRequest createMockRequest( HttpServletRequest request );

	protected abstract WsdlMockResult createMockResult( AbstractMockRequest request, MockOperation operation );

	/**
	 * The content of the response, before property expansion.
	 */
	protected abstract String getResponseContent( GenericMockResponse mockResponse );

	/**
	 * Writes the status, headers and the (expanded) content of the response, and records the headers in the result.
	 */
	protected abstract void writeResponse( HttpServletResponse response, GenericMockResponse mockResponse,
			WsdlMockResult result, String content ) throws IOException;

	/**
	 * Answers a request: finds the operation, lets its dispatcher (or its default or first response) pick the
	 * response, runs the response's script, expands its content in the run context and writes it back.
	 */
	public MockResult dispatchRequest( WsdlMockRunContext runContext, HttpServletRequest request,
			HttpServletResponse response, String path ) throws DispatchException, IOException
	{
		AbstractMockRequest mockRequest = createMockRequest( request );
		MockOperation operation = findMockOperation( mockRequest, path );
		if( operation == null )
		{
			response.sendError( HttpServletResponse.SC_NOT_FOUND, "No mock operation for [" + path + "]" );
			return null;
		}
		WsdlMockResult result = createMockResult( mockRequest, operation );
		GenericMockResponse mockResponse = selectResponse( operation, mockRequest, result );
		if( mockResponse == null )
		{
			response.sendError( HttpServletResponse.SC_NOT_FOUND, "No mock response in [" + operation.getName() + "]" );
			return result;
		}
		runContext.setMockResponse( mockResponse );
		try
		{
			mockResponse.execute( mockRequest, result );
			result.setMockResponse( mockResponse );
			String content = PropertyExpander.expandProperties( runContext, getResponseContent( mockResponse ) );
			writeResponse( response, mockResponse, result, content == null ? "" : content );
		}
		finally
		{
			runContext.setMockResponse( null );
		}
		applyAssertions( result );
		return result;
	}

	@SuppressWarnings( "unchecked" )
	private GenericMockResponse selectResponse( MockOperation operation, AbstractMockRequest request, MockResult result )
			throws DispatchException
	{
		if( operation instanceof AbstractMockOperation )
		{
			MockOperationDispatcher dispatcher = ( ( AbstractMockOperation<?, ?, ?> )operation ).getDispatcher();
			if( dispatcher != null )
			{
				GenericMockResponse selected = dispatcher.selectMockResponse( request, result );
				if( selected != null )
					return selected;
			}
		}
		if( operation.getDefaultResponse() != null )
		{
			GenericMockResponse defaultResponse = operation.getMockResponseByName( operation.getDefaultResponse() );
			if( defaultResponse != null )
				return defaultResponse;
		}
		return operation.getMockResponses().isEmpty() ? null : operation.getMockResponses().get( 0 );
	}

	@Override
	public void release()
	{
		if( mockRunner != null && mockRunner.isRunning() )
			mockRunner.stop();
		super.release();
	}
}
