package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.wadl.WadlDefinitionContext;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.xml.XPathData;

import java.io.StringReader;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.apache.xmlbeans.XmlException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the element tree of a document coverage from the message's default document (each element with the lines of
 * its tags, and segments for its attributes and checked values), and marks what a sent message covers.
 */
class XmlDocumentCoverageBuilder
{
	private static final String START_LINE = "coverage.startLine";
	private static final String END_LINE = "coverage.endLine";
	private static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";

	private final SoapVersion soapVersion;
	private final XmlDocumentCoverage documentCoverage;
	private final CoverageConfig config;
	private boolean fault;
	private List<String> lines;
	private int elementIndex;

	XmlDocumentCoverageBuilder( WsdlContext wsdlContext, SoapVersion soapVersion, XmlDocumentCoverage documentCoverage,
			CoverageConfig config )
	{
		this.soapVersion = soapVersion;
		this.documentCoverage = documentCoverage;
		this.config = config;
	}

	XmlDocumentCoverageBuilder( WadlDefinitionContext definitionContext, XmlDocumentCoverage documentCoverage,
			CoverageConfig config )
	{
		this( null, null, documentCoverage, config );
	}

	/**
	 * A fault message: the SOAP Fault element and its code and string are structure, only the detail counts.
	 */
	void setFault( boolean fault )
	{
		this.fault = fault;
	}

	void buildDefault( String message ) throws XmlException
	{
		Document document = parse( message );
		lines = StringUtils.splitLines( message );
		elementIndex = 0;

		XmlElementCoverage root = new XmlElementCoverage( null, true, 0, 0 );
		buildElement( document.getDocumentElement(), root, "" );

		documentCoverage.setRootElement( root );
		documentCoverage.ensureLineCoverageArray();
	}

	private void buildElement( Element element, XmlElementCoverage parent, String parentPath )
	{
		QName name = qName( element );
		String path = parentPath + "/" + name + "[" + ( elementIndex++ ) + "]";
		int startLine = ( Integer )element.getUserData( START_LINE );
		int endLine = ( Integer )element.getUserData( END_LINE );

		XmlElementCoverage coverage = new XmlElementCoverage( name, isStructure( element ), startLine, endLine );
		parent.addChild( coverage );
		documentCoverage.registerElement( new XPathData( path ), coverage );

		String line = startLine > 0 && startLine <= lines.size() ? lines.get( startLine - 1 ) : "";
		NamedNodeMap attributes = element.getAttributes();
		for( int c = 0; c < attributes.getLength(); c++ )
		{
			Node attribute = attributes.item( c );
			if( XMLNS_NS.equals( attribute.getNamespaceURI() ) )
				continue;

			int start = Math.max( 0, line.indexOf( attribute.getNodeName() + "=" ) );
			int end = start + attribute.getNodeName().length() + attribute.getNodeValue().length() + 2;
			coverage.addAttributeSegment( attribute.getNodeName(), segment( start, Math.min( end, line.length() - 1 ) ) );
			addValueSegments( coverage, attribute, line, start );
		}

		boolean hasChildElements = false;
		NodeList children = element.getChildNodes();
		for( int c = 0; c < children.getLength(); c++ )
		{
			if( children.item( c ).getNodeType() == Node.ELEMENT_NODE )
			{
				hasChildElements = true;
				buildElement( ( Element )children.item( c ), coverage, path );
			}
		}

		if( !hasChildElements )
			addValueSegments( coverage, element, line, Math.max( 0, line.indexOf( '>' ) + 1 ) );
	}

	// one segment for each value to check for the node, placed on its value in the line
	private void addValueSegments( XmlElementCoverage coverage, Node node, String line, int from )
	{
		String[] values = config.getMultiValuesFor( node );
		if( values == null )
			return;

		String text = XmlCoverageUtil.getTextValue( node );
		int start = text == null ? from : Math.max( from, line.indexOf( text, from ) );
		int end = text == null ? start : start + text.length() - 1;
		for( String value : values )
			coverage.addValueSegment( node.getNodeName(), value, segment( Math.min( start, Math.max( 0, line.length() - 1 ) ),
					Math.min( end, Math.max( 0, line.length() - 1 ) ) ) );
	}

	private static LineSegmentCoverage segment( int start, int end )
	{
		return new LineSegmentCoverage( start, Math.max( start, end ), false, false );
	}

	// the SOAP envelope (and a fault's own elements) and excluded elements are not counted, their children are
	private boolean isStructure( Element element )
	{
		if( config.isExcludedType( element ) )
			return true;

		if( soapVersion == null )
			return false;

		if( soapVersion.getEnvelopeNamespace().equals( element.getNamespaceURI() ) )
			return true;

		if( fault && element.getNamespaceURI() == null )
		{
			String name = element.getLocalName();
			return "faultcode".equals( name ) || "faultstring".equals( name ) || "faultactor".equals( name )
					|| "detail".equals( name );
		}

		return false;
	}

	/**
	 * Marks the elements, attributes and checked values of the default document that the sent message holds. A leaf
	 * element or an attribute counts when its value does (see {@link CoverageConfig#valueIsCovered(String)}).
	 */
	void buildActual( String message, MessageExchange messageExchange, CoverageConfig config ) throws XmlException
	{
		Document document = parse( message );
		Element element = document.getDocumentElement();
		XmlElementCoverage coverage = documentCoverage.findElementCoverage( element );
		if( coverage != null )
			markElement( element, coverage, messageExchange, config );

		documentCoverage.markDirty();
	}

	private void markElement( Element element, XmlElementCoverage coverage, MessageExchange messageExchange,
			CoverageConfig config )
	{
		boolean hasChildElements = false;
		NodeList children = element.getChildNodes();
		for( int c = 0; c < children.getLength(); c++ )
		{
			Node child = children.item( c );
			if( child.getNodeType() == Node.ELEMENT_NODE )
			{
				hasChildElements = true;
				XmlElementCoverage childCoverage = coverage.findChild( child );
				if( childCoverage != null )
					markElement( ( Element )child, childCoverage, messageExchange, config );
			}
		}

		String value = XmlCoverageUtil.getTextValue( element );
		if( hasChildElements || config.valueIsCovered( value ) )
			coverage.setCoveredByMessage( messageExchange );
		if( !hasChildElements && value != null )
			markValue( coverage, element, value, messageExchange );

		NamedNodeMap attributes = element.getAttributes();
		for( int c = 0; c < attributes.getLength(); c++ )
		{
			Node attribute = attributes.item( c );
			if( XMLNS_NS.equals( attribute.getNamespaceURI() ) )
				continue;

			LineSegmentCoverage segment = coverage.findAttributeSegment( attribute.getNodeName() );
			if( segment != null && config.valueIsCovered( attribute.getNodeValue() ) )
				segment.setCoveredByMessage( messageExchange );
			markValue( coverage, attribute, attribute.getNodeValue(), messageExchange );
		}
	}

	private void markValue( XmlElementCoverage coverage, Node node, String value, MessageExchange messageExchange )
	{
		LineSegmentCoverage segment = coverage.findValueSegment( node.getNodeName(), value );
		if( segment != null )
			segment.setCoveredByMessage( messageExchange );
	}

	private static QName qName( Node node )
	{
		return new QName( node.getNamespaceURI() == null ? "" : node.getNamespaceURI(), node.getLocalName() );
	}

	/**
	 * Parses a message into a namespace-aware DOM whose elements know the lines of their start and end tags.
	 */
	static Document parse( String message ) throws XmlException
	{
		try
		{
			final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware( true );
			factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
			factory.newSAXParser().parse( new InputSource( new StringReader( message ) ), new DefaultHandler()
			{
				private Locator locator;
				private Node current = document;

				@Override
				public void setDocumentLocator( Locator locator )
				{
					this.locator = locator;
				}

				@Override
				public void startElement( String uri, String localName, String qName, Attributes attributes )
				{
					Element element = document.createElementNS( uri.length() == 0 ? null : uri, qName );
					for( int c = 0; c < attributes.getLength(); c++ )
					{
						String ns = attributes.getURI( c );
						element.setAttributeNS( ns.length() == 0 ? null : ns, attributes.getQName( c ), attributes.getValue( c ) );
					}
					element.setUserData( START_LINE, locator.getLineNumber(), null );
					current.appendChild( element );
					current = element;
				}

				@Override
				public void endElement( String uri, String localName, String qName )
				{
					current.setUserData( END_LINE, locator.getLineNumber(), null );
					current = current.getParentNode();
				}

				@Override
				public void characters( char[] ch, int start, int length )
				{
					if( current != document )
						current.appendChild( document.createTextNode( new String( ch, start, length ) ) );
				}
			} );
			return document;
		}
		catch( Exception e )
		{
			throw new XmlException( "Could not parse message: " + e.getMessage(), e );
		}
	}
}
