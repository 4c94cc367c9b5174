/*
 * Watches submits of one REST or SOAP request and suggests a TestCase in two cases. The first is
 * when at least two distinct requests of a project have each succeeded three or more times. The
 * second is when this request has succeeded more than three times after its parameters or content
 * changed. Successful submits feed a per-project multiset held in a static map, so all listeners
 * of the same project share one count. Changes arrive through the test-property listener for REST
 * and the property-change listener for SOAP, and release detaches whichever one was registered.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.support.TestPropertyListenerAdapter;
import com.google.common.collect.Multiset;
import com.google.common.collect.TreeMultiset;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Listens to executions and detects repeated user actions that
 * would benefit from capturing those tests in a TestCase.
 *
 */
public class ProFeatureHintRequestListener extends TestPropertyListenerAdapter implements SubmitListener,
		PropertyChangeListener
{
	/**
	 * User may make 3 repeated calls before hint is shown.
	 */
	private static final int repeatCountThreshold = 2;

	/**
	 * Number of different repeated requests needed before hint is shown.
	 */
	private static final int seriesCountThreshold = 2;

	private static final int parameterChangeThreshold = 3;

	private final HintComponent hintComponent;
	private final AbstractHttpRequest request;
	/**
	 * Shared by every listener instance; keyed by project, each multiset counts successful submits
	 * per request.
	 */
	private static final HashMap<WsdlProject, Multiset> requestMultisetsByProject = new HashMap<WsdlProject, Multiset>();
	/**
	 * Counts successful submits only; it is reset only when the parameter hint fires.
	 */
	private int successCount;

	private boolean parametersChanged;

	public ProFeatureHintRequestListener( RestRequest request, HintComponent hintComponent )
	{
		this.hintComponent = hintComponent;

		// A REST request without a params holder gets no change tracking, so parametersChanged
		// stays false for it.
		if( request.getParams() != null )
		{
			request.getParams().addTestPropertyListener( this );
		}
		this.request = request;
	}

	public ProFeatureHintRequestListener( WsdlRequest request, HintComponent hintComponent )
	{
		this.hintComponent = hintComponent;
		request.addPropertyChangeListener( this );
		this.request = request;
	}

	@Override
	public boolean beforeSubmit( Submit submit, SubmitContext context )
	{
		return true;
	}

	@Override
	public void afterSubmit( Submit submit, SubmitContext context )
	{
		boolean isSuccessStatus = HttpUtils.isSuccessStatus( HttpUtils.getStatusCode( submit.getResponse() ) );
		if( isSuccessStatus )
		{
			successCount++;

			// Example: successes in the order A, A, B, B, A, B leave counts A=3 and B=3, so the
			// check below returns true on the sixth submit.
			Multiset multiset = getRequestMultiset();
			multiset.add( this.request );

			if( hasRepeatedRequestSeries( multiset ) )
			{
				if( ProFeatureHint.TEST_CASE_WHEN_SERIES_OF_REQUESTS.isEnabled() )
				{
					// The hint offers each distinct request once, in the id order kept by the
					// multiset.
					hintComponent.showHint( ProFeatureHint.TEST_CASE_WHEN_SERIES_OF_REQUESTS, ( AbstractHttpRequest[] )multiset.elementSet()
							.toArray( new AbstractHttpRequest[] {} ) );
				}
				// Clearing happens even when the hint is disabled, so counting restarts from zero
				// for the whole project.
				multiset.clear();
			}
			else if( successCount > parameterChangeThreshold && parametersChanged )
			{
				// This branch is reached only on the fourth or later success with a change seen
				// since the last reset. Resetting both values means another hint needs four fresh
				// successes and a new change.
				successCount = 0;
				parametersChanged = false;

				if( ProFeatureHint.TEST_CASE_WHEN_DIFFERENT_PARAMETERS.isEnabled() )
				{
					hintComponent.showHint( ProFeatureHint.TEST_CASE_WHEN_DIFFERENT_PARAMETERS, this.request );
				}
			}
		}
	}

	private Multiset<AbstractHttpRequest> getRequestMultiset()
	{
		WsdlProject project = request.getProject();
		if( !requestMultisetsByProject.containsKey( project ) )
		{
			// Orders and identifies requests by id, so two request objects with equal ids count as
			// the same element.
			Comparator<AbstractHttpRequest> requestComparator = new Comparator<AbstractHttpRequest>()
			{
				@Override
				public int compare( AbstractHttpRequest o1, AbstractHttpRequest o2 )
				{
					return o1.getId().compareTo( o2.getId() );
				}
			};
			Multiset<AbstractHttpRequest> requestMultiset = TreeMultiset.create( requestComparator );
			requestMultisetsByProject.put( project, requestMultiset );
		}

		Multiset multiset = requestMultisetsByProject.get( project );
		return multiset;
	}

	private boolean hasRepeatedRequestSeries( Multiset<AbstractHttpRequest> multiset )
	{
		int seriesCount = 0;
		for( Multiset.Entry<AbstractHttpRequest> entry : multiset.entrySet() )
		{
			// A count above 2 means at least three successful submits of that request.
			if( entry.getCount() > repeatCountThreshold )
			{
				seriesCount++;
				if( seriesCount >= seriesCountThreshold )
				{
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void propertyValueChanged( String name, String oldValue, String newValue )
	{
		parametersChanged = true;
	}

	public void release()
	{
		if( this.request instanceof RestRequest )
		{
			RestRequest restRequest = ( RestRequest )this.request;
			if( restRequest.getParams() != null )
			{
				restRequest.getParams().removeTestPropertyListener( this );
			}
		}
		else if( this.request instanceof WsdlRequest )
		{
			WsdlRequest wsdlRequest = ( WsdlRequest )this.request;
			wsdlRequest.removePropertyChangeListener( this );
		}
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		// Only events for the "request" property mark a change; other property events are ignored.
		if( "request".equals( evt.getPropertyName() ) )
			parametersChanged = true;
	}
}
