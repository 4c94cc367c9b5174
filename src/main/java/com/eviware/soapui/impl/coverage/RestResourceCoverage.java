/*
 * Measures coverage of one REST resource as the sum of one RestMethodCoverage per method, held in
 * an insertion-ordered map keyed by method. accumulateMessage routes each REST exchange to the
 * coverage of the request's method, and getCoverage adds up every method's coverage for a result
 * container. A property listener on the resource adds and removes method coverages when the
 * "childMethods" property changes until release removes it. Tree children follow the resource's
 * own method list and are looked up in the map.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.ResultContainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.LinkedHashMap;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class RestResourceCoverage extends OperationCoverage implements PropertyChangeListener
{
	private static final Logger logger = Logger.getLogger( RestResourceCoverage.class );
	private RestResource resource;
	private LinkedHashMap<RestMethod, RestMethodCoverage> methodCoverages = new LinkedHashMap<RestMethod, RestMethodCoverage>();
	private boolean initialized = false;
	private RestServiceCoverage serviceCoverage;
	private CoverageConfig config;

	public RestResourceCoverage( RestResource resource, CoverageConfig config ) throws Exception
	{
		// This form has no parent service coverage.
		this( null, resource, true, config );
	}

	public RestResourceCoverage( RestServiceCoverage serviceCoverage, RestResource resource, boolean init,
			CoverageConfig config ) throws Exception
	{
		super( resource, Coverage.Type.RESOURCE );
		this.serviceCoverage = serviceCoverage;
		this.resource = resource;
		this.config = config;
		// Listening starts before methods are added, so the map is kept current from construction
		// on.
		resource.addPropertyChangeListener( this );

		for( RestMethod method : resource.getRestMethodList() )
		{
			addMethod( method );
		}
		if( init )
		{
			applyConfig( config );
		}
	}

	public RestServiceCoverage getRestServiceCoverage()
	{
		return serviceCoverage;
	}

	@Override
	public void release()
	{
		resource.removePropertyChangeListener( this );
		// Each method coverage is released so it also stops listening to its method.
		for( RestMethodCoverage coverage : methodCoverages.values() )
		{
			coverage.release();
		}
		super.release();
	}

	@Override
	void applyConfig( CoverageConfig config )
	{
		// Runs once; later calls from accumulateMessage return immediately.
		if( initialized )
			return;
		initialized = true;
	}

	void clearMethodCoverage()
	{
		for( RestMethodCoverage methodCoverage : methodCoverages.values() )
		{
			methodCoverage.clear();
		}
	}

	@Override
	public String toString()
	{
		return resource.getName() + ": " + super.toString();
	}

	@Override
	public RestResource getModelItem()
	{
		return resource;
	}

	@Override
	public String getText()
	{
		return getPath( resource );
	}

	/**
	 * Builds the path from the root resource down: parent "users" with child "{id}" gives
	 * "users/{id}".
	 */
	private String getPath( RestResource resource )
	{
		RestResource parentResource = resource.getParentResource();
		if( parentResource != null )
		{
			return getPath( parentResource ) + "/" + resource.getName();
		}
		return resource.getName();
	}

	@Override
	public ImageIcon getIcon()
	{
		return resource.getIcon();
	}

	@Override
	public void accumulateMessage( MessageExchange exchange, CoverageConfig config )
	{
		// Marks the resource initialised on the first message even when the constructor was told
		// not to.
		applyConfig( config );
		ModelItem modelItem = exchange.getModelItem();
		if( modelItem instanceof RestRequestInterface )
		{
			RestMethod method = ( ( RestRequest )modelItem ).getRestMethod();
			RestMethodCoverage methodCoverage = methodCoverages.get( method );
			// An exchange whose method has no coverage is logged and dropped without calling
			// afterAccumulate.
			if( methodCoverage == null )
			{
				logger.warn( "No RestMethodCoverage found for RestMethod" );
				return;
			}
			else
			{
				methodCoverage.accumulate( exchange, config );
			}
			afterAccumulate();
		}
	}

	@Override
	public Coverage getCoverage( ResultContainer resultContainer, Type coverageType )
	{
		CoverageSum coverage = new CoverageSum<RestResource>( resource, coverageType );

		for( RestMethodCoverage methodCoverage : methodCoverages.values() )
		{
			coverage.add( methodCoverage.getCoverage( resultContainer ) );
		}

		return coverage;
	}

	void afterAccumulate()
	{
	}

	public Collection<RestMethodCoverage> getMethods()
	{
		return methodCoverages.values();
	}

	@Override
	public int getChildCount()
	{
		return resource.getRestMethodCount();
	}

	@Override
	public Object getChildAt( int index )
	{
		// Children are indexed in the resource's own method order, not the map's insertion order.
		return getMethod( resource.getRestMethodList().get( index ) );
	}

	public RestMethodCoverage getMethod( RestMethod method )
	{
		return methodCoverages.get( method );
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		if( "childMethods".equals( evt.getPropertyName() ) )
		{
			RestMethod added = ( RestMethod )evt.getNewValue();
			if( added != null )
			{
				try
				{
					addMethod( added );
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
			}
			RestMethod removed = ( RestMethod )evt.getOldValue();
			if( removed != null )
			{
				removeMethod( removed );
			}
			// After the map changes this resource coverage is handed again to the project
			// coverage; this needs a parent service coverage.
			serviceCoverage.getProjectCoverage().putCoverage( serviceCoverage, this );
		}
	}

	private void addMethod( RestMethod method ) throws Exception
	{
		// Constructing the method coverage also applies its config and starts it listening to the
		// method.
		RestMethodCoverage coverage = new RestMethodCoverage( this, method, config );
		methodCoverages.put( method, coverage );
		add( coverage );
	}

	private void removeMethod( RestMethod method )
	{
		RestMethodCoverage coverage = methodCoverages.remove( method );
		// Detached from the tree before release so it no longer counts toward this resource's
		// sums.
		remove( coverage );
		coverage.release();
	}
}
