/*
 * Measures coverage of one REST representation: an XmlDocumentCoverage of its body and, for
 * non-request types, a list of the status codes it declares. RestMethodCoverage creates it, calls
 * applyConfig to seed the XML coverage from the representation's default content, and calls
 * accumulate for each matching exchange. getCoverage sums the XML and status parts, optionally
 * filtered by a result container. After release the representation reference is null, the tree
 * shows it as removed and it reports no children.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.coverage.tree.AbstractCoverageTreeNode;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.AssertedXPath;
import com.eviware.soapui.model.testsuite.RequestAssertedMessageExchange;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.StringUtils;

import javax.swing.ImageIcon;

public class RestRepresentationCoverage extends AbstractCoverage
{
	private XmlDocumentCoverage xmlCoverage;
	private RestMethodCoverage methodCoverage;
	private String defaultContent;
	private ListCoverage statusCoverage;
	private RestRepresentation representation;
	private StatusCoverageTreeNode statusNode;

	public RestRepresentationCoverage( RestMethodCoverage methodCoverage, RestRepresentation representation )
	{
		// Coverage is attributed to the owning method's model item rather than to the
		// representation itself.
		super( methodCoverage.getModelItem(), Type.METHOD );
		this.methodCoverage = methodCoverage;
		this.representation = representation;
		// Default content is captured at construction; later edits to the representation's default
		// content are not picked up by applyConfig.
		defaultContent = representation.getDefaultContent();
		try
		{
			xmlCoverage = new XmlDocumentCoverage( representation, methodCoverage.getModelItem(), Type.METHOD );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		add( xmlCoverage );
		// Only response and fault representations have status codes, so request representations
		// get no status list and no status node.
		if( representation.getType() != RestRepresentation.Type.REQUEST )
		{
			add( getStatusCoverage() );
			statusNode = new StatusCoverageTreeNode();
		}
	}

	@Override
	public ModelItem getModelItem()
	{
		return representation.getRestMethod();
	}

	public ListCoverage getStatusCoverage()
	{
		if( statusCoverage == null )
		{
			statusCoverage = new ListCoverage( "status codes", methodCoverage.getModelItem(), Coverage.Type.METHOD );
			// Each declared status becomes an entry by its string form, so statuses 200 and 201
			// give entries "200" and "201", the same form accumulate marks.
			for( Object o : representation.getStatus() )
			{
				statusCoverage.add( o.toString() );
			}
			statusCoverage.complete();
		}
		return statusCoverage;
	}

	public Coverage getStatusCoverage( ResultContainer resultContainer )
	{
		return statusCoverage == null ? null : statusCoverage.getCoverage( resultContainer );
	}

	public RestMethodCoverage getRestMethodCoverage()
	{
		return methodCoverage;
	}

	@Override
	void applyConfig( CoverageConfig config ) throws Exception
	{
		// Without default content the XML coverage is left uninitialised.
		if( !StringUtils.isNullOrEmpty( defaultContent ) )
		{
			xmlCoverage.init( defaultContent, config );
		}
	}

	public Coverage getCoverage( ResultContainer resultContainer )
	{
		CoverageSum coverage = new CoverageSum<ModelItem>( methodCoverage.getModelItem(), getType() );
		coverage.add( xmlCoverage.getCoverage( resultContainer ) );
		if( statusCoverage != null )
			coverage.add( statusCoverage.getCoverage( resultContainer ) );
		return coverage;
	}

	public String getMessage()
	{
		return xmlCoverage.getDefaultMessage();
	}

	@Override
	public Object getChildAt( int index )
	{
		// There is at most one child, so the index is ignored.
		return statusNode;
	}

	@Override
	public int getChildCount()
	{
		// Zero for request representations (no status list) and after release.
		return ( statusCoverage == null || representation == null ) ? 0 : 1;
	}

	@Override
	public ImageIcon getIcon()
	{
		return null;
	}

	@Override
	public String getText()
	{
		return StringUtils.capitalize( representation == null ? "<removed>" : representation.getType().toString() );
	}

	public void clear()
	{
		if( xmlCoverage != null )
			xmlCoverage.reset();
		if( statusCoverage != null )
			statusCoverage.clear();
	}

	public RestRepresentation getRestRepresentation()
	{
		return representation;
	}

	public void accumulate( MessageExchange exchange, CoverageConfig config )
	{
		String content;
		if( representation.getType().equals( RestRepresentation.Type.REQUEST ) )
		{
			content = exchange.getRequestContentAsXml();
		}
		else
		{
			content = exchange.getResponseContentAsXml();
			// The status header's second space-separated token is the code: "HTTP/1.1 404 Not
			// Found" gives "404".
			String responseHeader = ( String )exchange.getResponseHeaders().get( "#status#", "" );
			String status = responseHeader.split( " " )[1];

			statusCoverage.setCoveredBy( status, true, exchange );
		}
		try
		{
			xmlCoverage.accumulate( content, exchange, config );
			if( exchange instanceof RequestAssertedMessageExchange )
			{
				// Asserted XPaths are applied to the same content that was just accumulated,
				// whether request or response.
				for( AssertedXPath xpath : ( ( RequestAssertedMessageExchange )exchange ).getAssertedXPathsForRequest() )
				{
					accumulateAssertion( exchange, content, xpath, config );
				}
			}
		}
		catch( Exception e )
		{
		}
	}

	private void accumulateAssertion( MessageExchange exchange, String content, AssertedXPath assertedXPath,
			CoverageConfig config )
	{
		xmlCoverage.applyAssertion( exchange, content, assertedXPath, config );
	}

	private class StatusCoverageTreeNode extends AbstractCoverageTreeNode
	{
		public StatusCoverageTreeNode()
		{
			super( "Status codes", null );
		}

		@Override
		public String getMessage()
		{
			return representation == null ? null : statusCoverage.getText();
		}

		@Override
		public Coverage getCoverage()
		{
			return representation == null ? null : statusCoverage.getCoverage( null );
		}

		@Override
		public Coverage getAssertionCoverage( TestAssertion assertion )
		{
			return null;
		}
	}

	@Override
	public void release()
	{
		clear();
		removeAll();
		representation = null;
	}
}
