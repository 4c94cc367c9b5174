/*
 * Holds coverage for one XML message, SOAP or REST, as a tree of element coverage nodes under
 * rootElement, plus a map from XPath data to those nodes that is filled through registerElement. A
 * default message is first built through build, init or initFault, which also set the message text
 * and its line list. Actual messages are then folded in through accumulate or accumulateFault, and
 * assertions mark nodes through applyAssertion. Counts and line coverage are recomputed lazily:
 * registering elements or applying assertions sets the dirty flag, and the next count or line
 * query clears the counts and re-accumulates from the root. soapVersion is null for REST
 * documents, in which case header and body lookups give null.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.wadl.WadlDefinitionContext;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.AssertedXPath;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.xml.XPathData;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlDocumentCoverage extends CoverageImpl
{
	private final static Logger log = Logger.getLogger( XmlDocumentCoverage.class );
	
	/**
	 * Null only when built by the REST constructor; it decides which builder constructor is used
	 * and whether the envelope, header and body can be located.
	 */
	private final SoapVersion soapVersion;
	private String defaultMessage;
	private XmlElementCoverage rootElement;
	/**
	 * Starts true, so the first count or line query always recomputes.
	 */
	private boolean dirty = true;
	/**
	 * A later registration under an equal XPathData replaces the earlier node; reset clears every
	 * node held here.
	 */
	private LinkedHashMap<XPathData,XmlElementCoverage> elementCoverages = new LinkedHashMap<XPathData, XmlElementCoverage>();
	/**
	 * Lines of the default message, indexed from 1 by getLine.
	 */
	private List<String> lines;
	/**
	 * Set only by the REST constructor and passed to the builder by init; it stays null for
	 * documents built by the other constructors.
	 */
	private WadlDefinitionContext definitionContext;

	public XmlDocumentCoverage( SoapVersion soapVersion, ModelItem modelItem, Type type )
	{
		super( modelItem, type );
		
		this.soapVersion = soapVersion;
	 	this.defaultMessage = "";
	 	this.lines = StringUtils.splitLines( defaultMessage );
	}
	
	XmlDocumentCoverage( SoapVersion soapVersion, String defaultMessage, ModelItem modelItem, Type type ) throws Exception
	{
		this( soapVersion, modelItem, type );
		 
		// Builds the default tree at once with no WSDL context and a fresh default config.
		build( null, defaultMessage, new CoverageConfig() );
	}

	void build( WsdlContext wsdlContext, String defaultMessage, CoverageConfig config ) throws Exception
	{
	 	this.defaultMessage = defaultMessage;
	 	// The text and its lines are replaced before the builder runs, so they always belong to
	 	// the message the tree is built from.
	 	this.lines = StringUtils.splitLines( defaultMessage );
	 	
	 	XmlDocumentCoverageBuilder coverageBuilder = new XmlDocumentCoverageBuilder( wsdlContext, soapVersion, this, config );
	 	coverageBuilder.buildDefault( defaultMessage );
	}
	
	public void init(String message,
			CoverageConfig config) throws XmlException
	{
		defaultMessage = message;
		this.lines = StringUtils.splitLines( message );
		// REST path: this builder takes the WADL definition context instead of a SOAP version.
		new XmlDocumentCoverageBuilder(definitionContext, this, config)
				.buildDefault(message);

	}
	
	/**
	 * defaultMessage and lines stay null until init is called, so getLine cannot be used before
	 * that.
	 */
	public XmlDocumentCoverage(RestRepresentation restRequest, ModelItem modelItem, Type type) throws Exception
	{
		super(modelItem, type);
		
		this.soapVersion = null;
		definitionContext = restRequest.getRestMethod().getInterface().getDefinitionContext();
	}
	
	public void initFault( String defaultMessage,
			CoverageConfig config) throws Exception
	{
		this.defaultMessage = defaultMessage;
		this.lines = StringUtils.splitLines( defaultMessage );
		XmlDocumentCoverageBuilder coverageBuilder = new XmlDocumentCoverageBuilder( null, soapVersion, this, config );
		// Same as build, but the builder is switched to fault mode before it builds the default
		// tree.
		coverageBuilder.setFault( true );
	 	coverageBuilder.buildDefault( defaultMessage );
	}

	void setRootElement( XmlElementCoverage rootElement )
	{
		this.rootElement = rootElement;
	}

	/**
	 * Rebuilds unconditionally, whatever the dirty flag says.
	 */
	void ensureLineCoverageArray()
	{
		buildLineCoverageArray();
	}

	@Override
	public String toString()
	{
		return "XmlCoverage"; 
	}

	void accumulate( String message, MessageExchange messageExchange, CoverageConfig config ) throws Exception
	{
		XmlDocumentCoverageBuilder coverageBuilder;
		// The same SOAP or REST builder choice as in init, but with no WSDL or WADL context for
		// actual messages.
		if (soapVersion != null)
		{
			coverageBuilder = new XmlDocumentCoverageBuilder(null, soapVersion, this, config );
		}
		else
		{
			coverageBuilder = new XmlDocumentCoverageBuilder(null, this, config );
		}
		
		safeBuild( coverageBuilder, message, messageExchange, config );
	}

	void accumulateFault( String message, MessageExchange messageExchange, CoverageConfig config ) throws Exception
	{
		XmlDocumentCoverageBuilder coverageBuilder;
		if (soapVersion != null)
		{
			coverageBuilder = new XmlDocumentCoverageBuilder(null, soapVersion, this, config );
		}
		else
		{
			coverageBuilder = new XmlDocumentCoverageBuilder( null, this, config );
		}
		
		coverageBuilder.setFault( true );
		safeBuild( coverageBuilder, message, messageExchange, config );
	}

	/**
	 * An XmlException never leaves this method: with ignoreFailures set the whole coverage is
	 * reset, and otherwise the error is dropped and whatever was gathered before it stays.
	 */
	private void safeBuild( XmlDocumentCoverageBuilder coverageBuilder,
			String message, MessageExchange messageExchange, CoverageConfig config )
	{
		try
		{
			coverageBuilder.buildActual( message, messageExchange, config );
		}
		catch( XmlException e )
		{
			if( config.isIgnoreFailures() )
				reset();
		}
	}

	public String getDefaultMessage()
	{
		return defaultMessage;
	}

	String getLine( int lineNumber )
	{
		return lines.get( lineNumber - 1 );
	}

	public Coverage getCoverage( ResultContainer resultContainer )
	{
		// A null container yields this object itself, with all accumulated coverage; any other
		// container yields a new view rooted at rootElement.
		if( resultContainer == null )
			return this;
		
		return createCoverage( resultContainer );
	}
	
	public Coverage getBodyCoverage( ResultContainer resultContainer )
	{
		// getBodyElement gives null for REST documents or when no envelope was found.
		return new CoverageImpl( getBodyElement(), resultContainer, getModelItem(), getType() );
	}
	
	public Coverage getHeaderCoverage( ResultContainer resultContainer )
	{
		return new CoverageImpl( getHeaderElement(), resultContainer, getModelItem(), getType() );
	}
	
	public Coverage getAssertionCoverage( TestAssertion assertion )
	{
		return createAssertionCoverage( assertion );
	}

	public Coverage getBodyAssertionCoverage( TestAssertion assertion )
	{
		return new CoverageImpl( getBodyElement(), assertion, getModelItem(), getType() );
	}
	
	public Coverage getHeaderAssertionCoverage( TestAssertion assertion )
	{
		return new CoverageImpl( getHeaderElement(), assertion, getModelItem(), getType() );
	}

	/**
	 * Any registration marks the counts stale, so they are recomputed on the next query.
	 */
	void registerElement( XPathData xpath, XmlElementCoverage elementCoverage )
	{
		elementCoverages.put( xpath, elementCoverage );
		dirty = true;
	}

	void buildLineCoverageArray()
	{
		// Walks from the root with the final flag set to true, unlike ensureCoverageUpdated, then
		// clears dirty.
		accumulate( rootElement, null, null, true );
		dirty = false;
	}

	@Override
	void reset()
	{
		// The base counts are reset first; each registered element node is then cleared as well.
		super.reset();
		
		Iterator<XmlElementCoverage> i = elementCoverages.values().iterator();
		while( i.hasNext() )
			i.next().clear();
	}
	
	private void ensureCoverageUpdated()
	{
		if( dirty )
		{
			// Counts are cleared before re-accumulating, so a second recomputation does not add to
			// the first.
			clearCounts();
			accumulate( rootElement, null, null, false );
			dirty = false;
		}
	}
	
	@Override
	public int getAssertionCoverageCount()
	{
		ensureCoverageUpdated();
		return super.getAssertionCoverageCount();
	}
	
	@Override
	public int getCoverageCount()
	{
		ensureCoverageUpdated();
		return super.getCoverageCount();
	}
	
	@Override
	public int getElementCount()
	{
		ensureCoverageUpdated();
		return super.getElementCount();
	}

	@Override
	public LineCoverage[] getLineCoverage()
	{
		ensureCoverageUpdated();
		return super.getLineCoverage();
	}
	
	XmlElementCoverage findElement( XPathData xpath )
	{
		return elementCoverages.get( xpath );
	}
	
	private XmlElementCoverage getEnvelopeElement()
	{
		if (soapVersion == null)
		{
			return null;
		}
		// The envelope is looked up as a direct child of the root coverage node, by the SOAP
		// version's envelope name.
		return rootElement != null ? rootElement.findChild( soapVersion.getEnvelopeQName() ) : null;
	}
	
	private XmlElementCoverage getHeaderElement()
	{
		XmlElementCoverage element = getEnvelopeElement();
		return element != null ? element.findChild( soapVersion.getHeaderQName() ) : null;
	}
	
	private XmlElementCoverage getBodyElement()
	{
		XmlElementCoverage element = getEnvelopeElement();
		return element != null ? element.findChild( soapVersion.getBodyQName() ) : null;
	}

	void markDirty()
	{
		dirty = true;
	}

	CoverageImpl createCoverage( ResultContainer resultContainer )
	{
		return new CoverageImpl( rootElement, resultContainer, getModelItem(), getType() );
	}

	CoverageImpl createAssertionCoverage( TestAssertion assertion )
	{
		// Always typed ASSERTION, whatever type this document was created with.
		return new CoverageImpl( rootElement, assertion, getModelItem(), Type.ASSERTION );
	}

	boolean hasNoElements()
	{
		return elementCoverages.isEmpty();
	}
	
	/**
	 * Returns false only when the path or the asserted content is missing; otherwise returns true
	 * and marks counts stale, even when no matching coverage node was found.
	 */
	boolean applyAssertion( MessageExchange messageExchange, String message,
			AssertedXPath assertedXPath, CoverageConfig config ) 
	{
		if( assertedXPath.getPath() == null )
			return false;

		TestAssertion assertion = assertedXPath.getAssertion();
		XmlObject assertedContent = assertedXPath.getAssertedContent(); 

		if (assertedContent == null)
		{
			return false;
		}
		
		Node domNode = assertedContent.getDomNode();
		// An attribute marks its own segment, plus its value segment when the config asks for
		// value coverage of that node.
		if( domNode.getNodeType() == Node.ATTRIBUTE_NODE )
		{
			Attr attribute = (Attr) domNode;
			LineSegmentCoverage coverage = getAttributeCoverage( attribute );
			if( coverage != null )
				coverage.setCoveredByAssertion( messageExchange, assertion );
			
			// Value segments are tracked only for nodes the config has a value config for, and
			// only when the value is non-empty.
			if( config.getValueConfig( domNode ) != null )
			{
				String value = XmlCoverageUtil.getTextValue( domNode );
				if( value != null && value.length() > 0 )
				{
					coverage = getAttributeCoverage( attribute, value );
					if( coverage != null )
						coverage.setCoveredByAssertion( messageExchange, assertion );
				}
			}
		}
		else
		{
			// An element marks its value segment, its attributes and then its whole subtree of
			// known child nodes.
			XmlElementCoverage elementCoverage = findElementCoverage( domNode );
			if( elementCoverage != null )
			{
				if( config.getValueConfig( domNode ) != null )
				{
					String value = XmlCoverageUtil.getTextValue( domNode );
					if( value != null && value.length() > 0 )
					{
						LineSegmentCoverage segment = elementCoverage.findValueSegment( domNode.getNodeName(), value );
						if( segment != null )
							segment.setCoveredByAssertion( messageExchange, assertion );
					}
				}
				
				markAttributes( messageExchange, assertion, domNode, elementCoverage );
				markNodeTree( messageExchange, assertion, domNode, elementCoverage );
			}
		}
		
		markDirty();
		return true;
	}

	private LineSegmentCoverage getAttributeCoverage( Attr attribute )
	{
		// The owner element is used because a DOM attribute's getParentNode returns null, so
		// findElementCoverage could not climb from the attribute itself.
		XmlElementCoverage parentCoverage = findElementCoverage( attribute.getOwnerElement() );
		if( parentCoverage == null )
			return null;
		else
			return parentCoverage.findAttributeSegment( attribute.getNodeName() );
	}
	
	private LineSegmentCoverage getAttributeCoverage( Attr attribute, String value )
	{
		XmlElementCoverage parentCoverage = findElementCoverage( attribute.getOwnerElement() );
		if( parentCoverage == null )
			return null;
		else
			return parentCoverage.findValueSegment( attribute.getNodeName(), value );
	}
	
	XmlElementCoverage findElementCoverage( Node element )
	{
		// The element ancestors are collected from the top down, and the coverage tree is then
		// followed by the same steps; for c in <a><b><c/></b></a> the list is [a, b, c], giving
		// rootElement.findChild(a).findChild(b).findChild(c), or null at the first step that
		// misses.
		LinkedList<Node> list = new LinkedList<Node>();
		
		Node node = element;
		while( node != null )
		{
			// Only element nodes are kept, so the document node and other non-element nodes add no
			// step.
			if( node.getNodeType() == Node.ELEMENT_NODE )
				list.addFirst( node );
			node = node.getParentNode();
		}
		
		XmlElementCoverage result = rootElement;
		Iterator<Node> i = list.iterator();
		while( i.hasNext() && result != null )
			result = result.findChild( i.next() );

		return result;
	}

	private void markAttributes( MessageExchange messageExchange, TestAssertion assertion, Node node,
			XmlElementCoverage ec )
	{
		NamedNodeMap attrs = node.getAttributes();
		// Non-element nodes have no attribute map.
		if( attrs == null )
			return;
		
		for( int c = 0; c < attrs.getLength(); c++ )
		{
			Node attr = attrs.item( c );
			LineSegmentCoverage coverage = ec.findAttributeSegment( attr.getNodeName() );
			if( coverage != null )
				coverage.setCoveredByAssertion( messageExchange, assertion );
		}
	}

	private void markNodeTree( MessageExchange messageExchange, TestAssertion assertion, Node node, XmlElementCoverage ec )
	{
		ec.setCoveredByAssertion( messageExchange, assertion );
		
		NodeList children = node.getChildNodes();
		if( children == null )
			return;

		for( int c = 0; c < children.getLength(); c++ )
		{
			Node child = children.item( c );
			
			// Children that have no coverage node, such as text or elements missing from the tree,
			// are skipped together with their subtrees.
			XmlElementCoverage childCoverage = ec.findChild( child );
			if( childCoverage != null )
			{
				markAttributes( messageExchange, assertion, child, childCoverage );
				markNodeTree( messageExchange, assertion, child, childCoverage );
			}
		}
	}
}
