// Stand-in for the SoapUI host core: the servlet of a mock WAR: it loads the project the WAR holds and answers each request with its mock services.
package com.eviware.soapui.mockaswar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunner;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.monitor.MockEngine;
import com.eviware.soapui.support.SoapUIException;

public class MockAsWarServlet extends HttpServlet
{
	protected static final Logger logger = Logger.getLogger( MockAsWarServlet.class );

	protected WsdlProject project;
	private MockAsWarCoreInterface mockCore;

	@Override
	public void init() throws ServletException
	{
		super.init();
		try
		{
			String projectFile = initMockServiceParameters();
			initProject( projectFile );
			mockCore = SoapUI.getSoapUICore() instanceof MockAsWarCoreInterface ? ( MockAsWarCoreInterface )SoapUI
					.getSoapUICore() : new MockServletSoapUICore( this, getServletContext() );
			List<AbstractMockService<?>> mockServices = new ArrayList<AbstractMockService<?>>( project.getMockServiceList() );
			mockServices.addAll( project.getRestMockServiceList() );
			for( AbstractMockService<?> mockService : mockServices )
				( ( MockEngine )mockCore ).startMockService( new WsdlMockRunner( mockService ) );
		}
		catch( Exception e )
		{
			throw new ServletException( e );
		}
	}

	/**
	 * The project file of the WAR: the projectFile parameter, a path within the WAR.
	 */
	protected String initMockServiceParameters()
	{
		return getServletContext().getRealPath( getInitParameter( "projectFile" ) );
	}

	protected void initProject( String filename ) throws XmlException, IOException, SoapUIException
	{
		project = new WsdlProject( filename, null );
	}

	@Override
	protected void service( HttpServletRequest request, HttpServletResponse response ) throws IOException
	{
		try
		{
			mockCore.dispatchRequest( request, response );
		}
		catch( DispatchException e )
		{
			logger.error( e.getMessage(), e );
			response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage() );
		}
	}

	@Override
	public void destroy()
	{
		if( mockCore != null )
			mockCore.stop();
		super.destroy();
	}

	/**
	 * The mock engine of the WAR: the mock services of the project are served through the servlet, not on ports of
	 * their own.
	 */
	public static class MockServletSoapUICore implements MockAsWarCoreInterface, MockEngine
	{
		private final List<MockRunner> runners = new ArrayList<MockRunner>();
		private final ServletContext context;

		public MockServletSoapUICore( MockAsWarServlet servlet, ServletContext context )
		{
			this.context = context;
		}

		public MockServletSoapUICore( MockAsWarServlet servlet, ServletContext context, String realPath )
		{
			this( servlet, context );
		}

		/**
		 * Hands the request to the mock service whose path it is under (within the WAR's context path).
		 */
		public void dispatchRequest( HttpServletRequest request, HttpServletResponse response ) throws DispatchException,
				IOException
		{
			String contextPath = request.getContextPath() == null ? "" : request.getContextPath();
			String path = request.getRequestURI().substring( contextPath.length() );
			for( MockRunner runner : getMockRunners() )
			{
				AbstractMockService<?> mockService = ( AbstractMockService<?> )runner.getMockContext().getMockService();
				String servicePath = mockService.getPath();
				if( servicePath.equals( "/" ) || path.startsWith( servicePath ) )
				{
					mockService.dispatchRequest( ( WsdlMockRunContext )runner.getMockContext(), request, response,
							servicePath.equals( "/" ) ? path : path.substring( servicePath.length() ) );
					return;
				}
			}
			response.sendError( HttpServletResponse.SC_NOT_FOUND, "No mock service for [" + path + "] in "
					+ context.getContextPath() );
		}

		public synchronized void stop()
		{
			runners.clear();
		}

		public synchronized MockRunner[] getMockRunners()
		{
			return runners.toArray( new MockRunner[runners.size()] );
		}

		public synchronized boolean hasRunningMock( MockService mockService )
		{
			for( MockRunner runner : runners )
				if( runner.getMockContext().getMockService() == mockService )
					return true;
			return false;
		}

		public synchronized void startMockService( MockRunner mockRunner )
		{
			runners.add( mockRunner );
		}

		public synchronized void stopMockService( MockRunner mockRunner )
		{
			runners.remove( mockRunner );
		}
	}
}
