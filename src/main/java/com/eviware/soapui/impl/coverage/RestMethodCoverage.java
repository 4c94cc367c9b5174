/*
 * Tracks how much of one REST method's definition has been exercised: the names of its overlay
 * parameters as a list coverage, and each of its representations through a
 * RestRepresentationCoverage keyed by representation. Exchanges come in through accumulate, which
 * marks parameters that have values and routes the request and response bodies to the matching
 * representation's coverage. getCoverage either returns this accumulated object or builds a fresh
 * CoverageSum filtered by a result container. A property listener on the method keeps the
 * representation map in step with the model until release, and two inner tree nodes expose
 * parameters and representations in the coverage tree.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.coverage.tree.AbstractCoverageTreeNode;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.support.RestParameter;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.xml.XmlUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.LinkedHashMap;

import javax.swing.ImageIcon;
import javax.xml.namespace.QName;

import org.apache.log4j.Logger;

public class RestMethodCoverage extends AbstractCoverage implements PropertyChangeListener
{
	private RestResourceCoverage resourceCoverage;
	private RestMethod restMethod;
	private ListCoverage parameterCoverage;
	/**
	 * Insertion-ordered so the representations node lists children in the order the method
	 * returned them or they were added.
	 */
	private LinkedHashMap<RestRepresentation, RestRepresentationCoverage> representationCoverages = new LinkedHashMap<RestRepresentation, RestRepresentationCoverage>();
	private boolean configured = false;
	private RestParametersCoverageTreeNode parametersNode;
	private RestRepresentationsCoverageTreeNode representationsNode;
	private CoverageConfig config;
	private static final Logger logger = Logger.getLogger( RestMethodCoverage.class );

	public RestMethodCoverage( RestResourceCoverage resourceCoverage, RestMethod method, CoverageConfig config ) throws Exception
	{
		super( method, Type.METHOD );
		this.resourceCoverage = resourceCoverage;
		this.restMethod = method;
		this.config = config;

		// Each representation is registered before applyConfig so that applyConfig reaches all of
		// them.
		for( RestRepresentation representation : method.getRepresentations() )
		{
			addRepresentation( representation );
		}
		applyConfig( config );
		// Registering last means no representation change can arrive while the map is still being
		// filled.
		method.addPropertyChangeListener( this );
	}

	/**
	 * Adds the coverage both as a child of this coverage and to the lookup map, so it counts in
	 * sums and appears in the tree.
	 */
	private RestRepresentationCoverage addRepresentation( RestRepresentation representation )
	{
		RestRepresentationCoverage coverage = new RestRepresentationCoverage( this, representation );
		add( coverage );
		representationCoverages.put( representation, coverage );
		return coverage;
	}

	/**
	 * Releases the coverage first, which clears it and drops its representation reference, then
	 * detaches it from this coverage.
	 */
	private void removeRepresentation( RestRepresentation representation )
	{
		RestRepresentationCoverage coverage = representationCoverages.remove( representation );
		coverage.release();
		remove( coverage );
	}

	@Override
	public ModelItem getModelItem()
	{
		return restMethod;
	}

	/**
	 * Returns null for a null representation, so callers that find no match get null rather than
	 * an entry. A coverage created here goes only into the map: it is not passed to add and not
	 * configured.
	 */
	private RestRepresentationCoverage getOrCreateRepresentationCoverage( RestRepresentation representation )
	{
		if( representation == null )
			return null;
		if( !representationCoverages.containsKey( representation ) )
		{
			representationCoverages.put( representation, new RestRepresentationCoverage( this, representation ) );
		}
		return representationCoverages.get( representation );
	}

	public RestResourceCoverage getRestResourceCoverage()
	{
		return resourceCoverage;
	}

	@Override
	void applyConfig( CoverageConfig config ) throws Exception
	{
		// Parameter coverage is built and attached here; each representation then initialises its
		// XML coverage from its default content.
		if( configured )
			return;
		parameterCoverage = getParameterCoverage();
		add( parameterCoverage );
		for( RestRepresentationCoverage coverage : representationCoverages.values() )
		{
			coverage.applyConfig( config );
		}
	}

	public void clear()
	{
		for( RestRepresentationCoverage coverage : representationCoverages.values() )
		{
			coverage.clear();
		}
		if( parameterCoverage != null )
			parameterCoverage.clear();
	}

	@Override
	public int getElementCount()
	{
		return super.getElementCount();
	}

	public Coverage getCoverage( ResultContainer resultContainer )
	{
		// A null container means "everything so far", so the live object itself is returned
		// instead of a filtered copy.
		if( resultContainer == null )
			return this;

		// The sum combines the parameter list and every representation, each filtered by the same
		// container.
		CoverageSum coverage = new CoverageSum<RestMethod>( restMethod, Type.METHOD );
		if( parameterCoverage != null )
		{
			coverage.add( parameterCoverage.getCoverage( resultContainer ) );
		}

		for( RestRepresentationCoverage representationCoverage : representationCoverages.values() )
		{
			coverage.add( representationCoverage.getCoverage( resultContainer ) );
		}

		return coverage;
	}

	public ListCoverage getParameterCoverage()
	{
		// Built lazily on first call. With no overlay parameters it returns null and keeps the
		// field null, so later calls read the parameters again and no parameters tree node exists.
		if( parameterCoverage == null )
		{
			RestParamsPropertyHolder params = restMethod.getOverlayParams();
			int count = params.getPropertyCount();
			if( count == 0 )
				return null;
			parameterCoverage = new ListCoverage( "parameters", restMethod, Type.METHOD );
			for( int c = 0; c < count; c++ )
			{
				RestParameter parameter = params.getPropertyAt( c );
				parameter.getName();
				parameter.getStyle();
				parameter.getDefaultValue();
				parameter.getType();
				// Coverage entries are keyed by parameter name; for parameters id and format the
				// list holds two entries, and accumulate later marks them by the same names.
				parameterCoverage.add( parameter.getName() );
			}
			// complete is called once all names are added, before the list is used.
			parameterCoverage.complete();
			// The parameters node is created only here, which is what makes getChildCount report
			// two children.
			parametersNode = new RestParametersCoverageTreeNode();
		}
		return parameterCoverage;
	}

	public Coverage getParameterCoverage( ResultContainer resultContainer )
	{
		return parameterCoverage == null ? null : parameterCoverage.getCoverage( resultContainer );
	}

	@Override
	public int getCoverageCount()
	{
		return super.getCoverageCount();
	}

	@Override
	public String getText()
	{
		return restMethod.getName();
	}

	@Override
	public ImageIcon getIcon()
	{
		return restMethod.getIcon();
	}

	@Override
	public int getChildCount()
	{
		// One child (representations) always; a second (parameters) only when the method had
		// overlay parameters.
		return parametersNode == null ? 1 : 2;
	}

	@Override
	public Object getChildAt( int index )
	{
		// without a parameters node the representations node is the first child
		if( index == 0 )
		{
			if( parametersNode != null )
				return parametersNode;
			index++;
		}

		if( index == 1 )
		{
			if( representationsNode == null )
				representationsNode = new RestRepresentationsCoverageTreeNode();
			return representationsNode;
		}

		// Indexes above one fall through to here.
		return 0;
	}

	private class RestRepresentationsCoverageTreeNode extends AbstractCoverageTreeNode
	{
		public RestRepresentationsCoverageTreeNode()
		{
			super( "Representations", null );
		}

		@Override
		public String getMessage()
		{
			return null;
		}

		@Override
		public Coverage getCoverage()
		{
			// Sums the live representation coverages without any result-container filter.
			CoverageSum coverage = new CoverageSum<RestMethod>( restMethod, Coverage.Type.METHOD );
			for( RestRepresentationCoverage representationCoverage : representationCoverages.values() )
			{
				coverage.add( representationCoverage );
			}
			return coverage;
		}

		@Override
		public Coverage getAssertionCoverage( TestAssertion assertion )
		{
			return null;
		}

		@Override
		public int getChildCount()
		{
			return representationCoverages.size();
		}

		@Override
		public Object getChildAt( int index )
		{
			// Copies the map values into an array on each call, so the index follows the map's
			// insertion order.
			return representationCoverages.values().toArray( new RestRepresentationCoverage[0] )[index];
		}
	}

	private class RestParametersCoverageTreeNode extends AbstractCoverageTreeNode
	{
		public RestParametersCoverageTreeNode()
		{
			super( "Parameters", null );
		}

		@Override
		public String getMessage()
		{
			// Only created once parameterCoverage exists, so the field is set whenever this node
			// is reachable.
			return parameterCoverage.getText();
		}

		@Override
		public Coverage getCoverage()
		{
			return parameterCoverage.getCoverage( null );
		}

		@Override
		public Coverage getAssertionCoverage( TestAssertion assertion )
		{
			return null;
		}
	}

	/**
	 * Returns the first representation of the given type, in the method's order, whose media type
	 * is set and whose details match the exchange; null when none matches.
	 */
	protected RestRepresentation extractRepresentation( RestRequestInterface request,
			RestRepresentation.Type representationType )
	{
		HttpResponse response = request.getResponse();

		for( RestRepresentation representation : restMethod.getRepresentations( representationType, null ) )
		{
			if( representation.getMediaType() != null )
			{
				// Request representations are matched only by the qualified name of the request
				// body's root element.
				if( representationType == RestRepresentation.Type.REQUEST )
				{
					if( representation.getElement() != null
							&& representation.getElement().equals( parseQName( request.getRequestContent() ) ) )
						return representation;
				}
				else
				{
					// Response and fault representations must match all of: media type equal to
					// the response content type, a status list containing the response status
					// code, and the root element's qualified name.
					if( representation.getMediaType().equals( response.getContentType() )
							&& representation.getStatus() != null
							&& representation.getStatus().contains( response.getStatusCode() )
							&& representation.getElement() != null
							&& representation.getElement().equals( parseQName( response.getContentAsXml() ) ) )
						return representation;
				}
			}
		}

		return null;
	}

	private QName parseQName( String xml )
	{
		try
		{
			// Parses the text and takes the qualified name of the document's first child; an
			// IOException during parsing yields null, which then matches no representation.
			return XmlUtils.getQName( XmlUtils.parseXml( xml ).getFirstChild() );
		}
		catch( IOException e )
		{
			return null;
		}
	}

	public void accumulate( MessageExchange exchange, CoverageConfig config )
	{
		ModelItem modelItem = exchange.getModelItem();
		if( modelItem instanceof RestRequestInterface )
		{
			RestRequestInterface request = ( RestRequestInterface )modelItem;

			// Each overlay parameter counts as covered only if the request has a property of the
			// same name with content; an empty or missing value leaves it uncovered.
			for( int i = 0; i < restMethod.getOverlayParams().getPropertyCount(); i++ )
			{
				String paramName = restMethod.getOverlayParams().getPropertyAt( i ).getName();
				TestProperty property = request.getProperties().get( paramName );
				String paramValue = property != null ? property.getValue() : null;
				if( parameterCoverage != null && StringUtils.hasContent( paramValue ) )
				{
					parameterCoverage.setCoveredBy( paramName, true, exchange );
				}
			}

			HttpResponse response = request.getResponse();

			RestRepresentation requestRepresentation = extractRepresentation( request, RestRepresentation.Type.REQUEST );
			if( requestRepresentation != null )
				getOrCreateRepresentationCoverage( requestRepresentation ).accumulate( exchange, config );
			RestRepresentation responseRepresentation = null;
			// An error status routes the response to fault representations, otherwise to response
			// representations, so one exchange touches at most one of the two.
			if( HttpUtils.isErrorStatus( response.getStatusCode() ) )
				responseRepresentation = extractRepresentation( request, RestRepresentation.Type.FAULT );
			else
				responseRepresentation = extractRepresentation( request, RestRepresentation.Type.RESPONSE );
			if( responseRepresentation != null )
				getOrCreateRepresentationCoverage( responseRepresentation ).accumulate( exchange, config );
		}
	}

	public RestRepresentationCoverage getRepresentation( MessageExchange exchange, boolean request )
	{
		ModelItem modelItem = exchange.getModelItem();
		if( modelItem instanceof RestRequestInterface )
		{
			RestRequestInterface requestInterface = ( RestRequestInterface )modelItem;

			RestRepresentation.Type repType;
			// The boolean picks the request side; otherwise the response status decides between
			// fault and response as in accumulate.
			if( request )
				repType = RestRepresentation.Type.REQUEST;
			else
			{
				boolean error = HttpUtils.isErrorStatus( requestInterface.getResponse().getStatusCode() );
				if( error )
					repType = RestRepresentation.Type.FAULT;
				else
					repType = RestRepresentation.Type.RESPONSE;
			}
			RestRepresentation representation = extractRepresentation( requestInterface, repType );
			// Yields null when no representation matches, because
			// getOrCreateRepresentationCoverage returns null for a null key.
			return getOrCreateRepresentationCoverage( representation );
		}
		return null;
	}

	public RestMethod getRestMethod()
	{
		return restMethod;
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		// A "representations" event can carry an added representation, a removed one, or both;
		// each non-null side is handled in turn.
		if( evt.getPropertyName().equals( "representations" ) )
		{
			RestRepresentation added = ( RestRepresentation )evt.getNewValue();
			if( added != null )
			{
				try
				{
					// New representations are configured straight away so their XML coverage is
					// initialised from default content like those built in the constructor.
					addRepresentation( added ).applyConfig( config );
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
			}

			RestRepresentation removed = ( RestRepresentation )evt.getOldValue();
			if( removed != null )
			{
				removeRepresentation( removed );
			}
			// After the map changes the method coverage is handed again to the project coverage
			// through the resource and its service, which must therefore be set.
			resourceCoverage.getRestServiceCoverage().getProjectCoverage()
					.putMethodCoverage( resourceCoverage.getRestServiceCoverage(), resourceCoverage, this );
		}
	}

	@Override
	public void release()
	{
		super.release();
		// Stops model events reaching this coverage once it has been released.
		restMethod.removePropertyChangeListener( this );
	}
}
