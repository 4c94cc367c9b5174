/*
 * Measures coverage of one REST service, with a RestResourceCoverage for every resource returned
 * by the service, held in an insertion-ordered map. As an interface listener it creates or drops
 * resource coverages when resources are added or removed and then asks the project coverage to
 * refresh the service's tree. Method changes arrive at the resource level through property events,
 * so the method and request callbacks here do nothing. The init flag decides whether configuration
 * runs during construction.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.model.iface.InterfaceListener;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;

import java.util.Collection;
import java.util.LinkedHashMap;

import javax.swing.ImageIcon;

public class RestServiceCoverage extends InterfaceCoverage<RestResourceCoverage> implements InterfaceListener
{
	private RestService service;
	private LinkedHashMap<RestResource, RestResourceCoverage> resourceCoverages = new LinkedHashMap<RestResource, RestResourceCoverage>();
	private ProjectCoverage projectCoverage;
	private CoverageConfig config;

	public RestServiceCoverage( RestService service, CoverageConfig config ) throws Exception
	{
		// This form has no owning project coverage.
		this( null, service, true, config );
	}

	public RestServiceCoverage( ProjectCoverage projectCoverage, RestService service, boolean init,
			CoverageConfig config ) throws Exception
	{
		super( service, Coverage.Type.RESTSERVICE );
		this.projectCoverage = projectCoverage;
		this.service = service;
		this.config = config;
		service.addInterfaceListener( this );

		for( RestResource resource : service.getAllResources() )
		{
			// The same init flag is passed down, so resources configure themselves only when the
			// service does.
			addResource( resource, init );
		}
		if( init )
		{
			applyConfig( config );
		}
	}

	@Override
	public void release()
	{
		// The listener is removed first so no resource event arrives while resources are being
		// released.
		service.removeInterfaceListener( this );
		for( RestResourceCoverage coverage : resourceCoverages.values() )
		{
			coverage.release();
		}
		super.release();
	}

	private void addResource( RestResource resource, boolean init ) throws Exception
	{
		RestResourceCoverage coverage = new RestResourceCoverage( this, resource, init, config );
		resourceCoverages.put( resource, coverage );
		add( coverage );
	}

	private void removeResource( RestResource resource )
	{
		RestResourceCoverage coverage = resourceCoverages.remove( resource );
		remove( coverage );
		coverage.release();
	}

	@Override
	void applyConfig( CoverageConfig config ) throws Exception
	{
		// Runs each resource's one-time initialisation; a resource already initialised returns at
		// once.
		for( RestResourceCoverage coverage : resourceCoverages.values() )
		{
			coverage.applyConfig( config );
		}
	}

	@Override
	void clearResources()
	{
		for( RestResourceCoverage resourceCoverage : resourceCoverages.values() )
		{
			resourceCoverage.clearMethodCoverage();
		}
	}

	@Override
	public RestService getModelItem()
	{
		return service;
	}

	@Override
	public String getText()
	{
		return service.getName();
	}

	@Override
	public ImageIcon getIcon()
	{
		return service.getIcon();
	}

	@Override
	public Collection<RestResourceCoverage> getOperations()
	{
		return resourceCoverages.values();
	}

	@Override
	public RestResourceCoverage getOperationCoverage( Operation operation )
	{
		// Resources are the operations of a REST service, so the operation itself is the map key;
		// an unknown operation gives null.
		return resourceCoverages.get( operation );
	}

	@Override
	public int getChildCount()
	{
		return service.getAllResources().size();
	}

	@Override
	public Object getChildAt( int index )
	{
		// Children follow the order of getAllResources, while lookup goes through the map.
		return getOperationCoverage( service.getAllResources().get( index ) );
	}

	public ProjectCoverage getProjectCoverage()
	{
		return projectCoverage;
	}

	public void methodAdded( RestMethod method )
	{
	}

	public void methodRemoved( RestMethod method )
	{
	}

	public void operationAdded( Operation operation )
	{
		try
		{
			// New resources are created without init; their initialised flag is set on the first
			// message they receive.
			addResource( ( RestResource )operation, false );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		// Needs a project coverage to refresh the tree.
		projectCoverage.fireTreeChanged( new Object[] { service } );
	}

	public void operationRemoved( Operation operation )
	{
		removeResource( ( RestResource )operation );
		projectCoverage.fireTreeChanged( new Object[] { service } );
	}

	public void requestAdded( Request request )
	{
	}

	public void requestRemoved( Request request )
	{
	}

	public void operationUpdated( Operation operation )
	{
	}

	public void operationMoved( Operation operation, int from, int to )
	{
	}

	public void requestMoved( Request request, int from, int to )
	{
	}
}
