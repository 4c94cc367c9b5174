// Stand-in for the SoapUI host core: XML helpers over XMLBeans and DOM.
package com.eviware.soapui.support.xml;

import java.io.File;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.eviware.soapui.SoapUI;

public class XmlUtils
{
	public static XmlObject createXmlObject( String xml ) throws XmlException
	{
		return XmlObject.Factory.parse( xml, new XmlOptions().setLoadLineNumbers() );
	}

	public static Document parseXml( String xml ) throws IOException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware( true );
			return factory.newDocumentBuilder().parse( new InputSource( new StringReader( xml ) ) );
		}
		catch( IOException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			throw new IOException( e.toString(), e );
		}
	}

	/**
	 * The target XML with the values of the source: each element of the target holding only text, and each attribute,
	 * gets the value of the one at the same place (same names and positions) in the source, where the source has one.
	 * The target is returned unchanged if either can not be read.
	 */
	public static String transferValues( String source, String target )
	{
		try
		{
			Document sourceDocument = parseXml( source );
			Document targetDocument = parseXml( target );
			transferValues( sourceDocument.getDocumentElement(), targetDocument.getDocumentElement() );
			return serialize( targetDocument, false );
		}
		catch( IOException e )
		{
			SoapUI.logError( e );
			return target;
		}
	}

	private static void transferValues( Element source, Element target )
	{
		if( !sameElementName( source, target ) )
			return;
		for( int c = 0; c < target.getAttributes().getLength(); c++ )
		{
			Attr attribute = ( Attr )target.getAttributes().item( c );
			Attr sourceAttribute = source.getAttributeNodeNS( attribute.getNamespaceURI(), attribute.getLocalName() );
			if( sourceAttribute != null && !"http://www.w3.org/2000/xmlns/".equals( attribute.getNamespaceURI() ) )
				attribute.setValue( sourceAttribute.getValue() );
		}

		List<Element> targetChildren = childElements( target );
		if( targetChildren.isEmpty() )
		{
			if( childElements( source ).isEmpty() )
				target.setTextContent( source.getTextContent() );
			return;
		}
		List<Element> sourceChildren = childElements( source );
		for( int c = 0; c < targetChildren.size() && c < sourceChildren.size(); c++ )
			transferValues( sourceChildren.get( c ), targetChildren.get( c ) );
	}

	private static boolean sameElementName( Node first, Node second )
	{
		String firstNs = first.getNamespaceURI() == null ? "" : first.getNamespaceURI();
		String secondNs = second.getNamespaceURI() == null ? "" : second.getNamespaceURI();
		return firstNs.equals( secondNs ) && String.valueOf( first.getLocalName() ).equals( String.valueOf( second.getLocalName() ) );
	}

	private static List<Element> childElements( Element element )
	{
		List<Element> result = new ArrayList<Element>();
		for( Node node = element.getFirstChild(); node != null; node = node.getNextSibling() )
			if( node.getNodeType() == Node.ELEMENT_NODE )
				result.add( ( Element )node );
		return result;
	}

	/**
	 * A new document holding only an empty element of the given name.
	 */
	public static Document createDocument( QName element )
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware( true );
			Document document = factory.newDocumentBuilder().newDocument();
			String namespace = element.getNamespaceURI().length() == 0 ? null : element.getNamespaceURI();
			String prefix = element.getPrefix().length() == 0 ? "" : element.getPrefix() + ":";
			document.appendChild( document.createElementNS( namespace, prefix + element.getLocalPart() ) );
			return document;
		}
		catch( Exception e )
		{
			throw new IllegalStateException( e );
		}
	}

	public static QName createQName( Node node )
	{
		return new QName( node.getNamespaceURI(), localName( node ) );
	}

	/**
	 * The qualified name of an element or attribute, null for no node.
	 */
	public static QName getQName( Node node )
	{
		return node == null ? null : createQName( node );
	}

	public static String serialize( Node node, boolean prettyPrint )
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty( OutputKeys.OMIT_XML_DECLARATION, "yes" );
			transformer.setOutputProperty( OutputKeys.INDENT, prettyPrint ? "yes" : "no" );
			StringWriter writer = new StringWriter();
			transformer.transform( new DOMSource( node ), new StreamResult( writer ) );
			return writer.toString();
		}
		catch( Exception e )
		{
			SoapUI.logError( e );
			return null;
		}
	}

	/**
	 * The XML indented; text that isn't XML is returned as it is.
	 */
	public static String prettyPrintXml( XmlObject xml )
	{
		return xml.xmlText( new XmlOptions().setSavePrettyPrint() );
	}

	public static String prettyPrintXml( String xml )
	{
		try
		{
			return XmlObject.Factory.parse( xml ).xmlText( new XmlOptions().setSavePrettyPrint() );
		}
		catch( XmlException e )
		{
			return xml;
		}
	}

	/**
	 * Replaces the characters that can't stand as such in XML text by their entities.
	 */
	public static String entitize( String value )
	{
		return value == null ? null : value.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" )
				.replace( "\"", "&quot;" ).replace( "'", "&apos;" );
	}

	public static boolean seemsToBeXml( String value )
	{
		if( value == null )
			return false;
		String trimmed = value.trim();
		if( !trimmed.startsWith( "<" ) || !trimmed.endsWith( ">" ) )
			return false;
		try
		{
			XmlObject.Factory.parse( trimmed );
			return true;
		}
		catch( Exception e )
		{
			return false;
		}
	}

	/**
	 * The leading "declare namespace ...;" declarations of an XPath expression.
	 */
	public static String extractNamespaces( String xpath )
	{
		StringBuilder result = new StringBuilder();
		String rest = xpath == null ? "" : xpath.trim();
		while( rest.startsWith( "declare namespace" ) )
		{
			int ix = rest.indexOf( ';' );
			if( ix < 0 )
				break;
			result.append( rest, 0, ix + 1 ).append( ' ' );
			rest = rest.substring( ix + 1 ).trim();
		}
		return result.toString();
	}

	public static String selectFirstNodeValue( XmlObject xmlObject, String xpath )
	{
		XmlObject[] nodes = xmlObject.selectPath( xpath );
		return nodes.length == 0 ? null : getNodeValue( nodes[0].getDomNode() );
	}

	/**
	 * The value of the first node that the XPath selects in the XML, null if it selects none.
	 */
	public static String getXPathValue( String xml, String xpath ) throws XmlException
	{
		return selectFirstNodeValue( createXmlObject( xml ), xpath );
	}

	public static String getNodeValue( Node node )
	{
		if( node == null )
			return null;
		if( node.getNodeType() == Node.ATTRIBUTE_NODE || node.getNodeType() == Node.TEXT_NODE
				|| node.getNodeType() == Node.CDATA_SECTION_NODE )
			return node.getNodeValue();

		// XMLBeans' DOM has no getTextContent()
		StringBuilder text = new StringBuilder();
		for( Node child = node.getFirstChild(); child != null; child = child.getNextSibling() )
		{
			if( child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE )
				text.append( child.getNodeValue() );
			else if( child.getNodeType() == Node.ELEMENT_NODE )
				text.append( getNodeValue( child ) );
		}
		return text.toString();
	}

	/**
	 * Changes each step of an XPath made by createXPath( node, anonymous, selectText, modifier )
	 */
	public interface XPathModifier
	{
		public String modifyStep( Node node, String step );
	}

	public static XmlObject createXmlObject( String xml, XmlOptions options ) throws XmlException
	{
		return XmlObject.Factory.parse( xml, options );
	}

	/**
	 * Parses the file; a file that can not be read fails like one that is not XML.
	 */
	public static XmlObject createXmlObject( File file ) throws XmlException
	{
		return createXmlObject( file, new XmlOptions() );
	}

	public static XmlObject createXmlObject( File file, XmlOptions options ) throws XmlException
	{
		try
		{
			return XmlObject.Factory.parse( file, options );
		}
		catch( IOException e )
		{
			throw new XmlException( "Can not read " + file, e );
		}
	}

	/**
	 * The XPath of the node, from the document root (so absolute changes nothing), as XPathData.
	 */
	public static XPathData createXPathData( Node node, boolean anonymous, boolean selectText, boolean absolute )
	{
		return new XPathData( createXPath( node, anonymous, selectText, null ) );
	}

	public static String createXPath( Node node )
	{
		return createXPath( node, false );
	}

	/**
	 * An XPath of the node's name steps without positions, so it selects every node at the same path; with
	 * selectText an element's text node is selected.
	 */
	public static String createXPath( Node node, boolean anonymous, boolean selectText, XPathModifier modifier )
	{
		List<String> namespaces = new ArrayList<String>();
		StringBuilder path = new StringBuilder();
		if( selectText && node.getNodeType() == Node.ELEMENT_NODE )
			path.append( "/text()" );

		if( node.getNodeType() == Node.ATTRIBUTE_NODE )
		{
			path.append( "/@" ).append( stepName( node, anonymous, namespaces ) );
			node = ( ( Attr )node ).getOwnerElement();
		}

		while( node != null && node.getNodeType() == Node.ELEMENT_NODE )
		{
			String step = stepName( node, anonymous, namespaces );
			path.insert( 0, "/" + ( modifier == null ? step : modifier.modifyStep( node, step ) ) );
			node = node.getParentNode();
		}

		StringBuilder result = new StringBuilder();
		for( int c = 0; c < namespaces.size(); c++ )
			result.append( "declare namespace ns" ).append( c + 1 ).append( "='" ).append( namespaces.get( c ) )
					.append( "';\n" );
		return result.append( path ).toString();
	}

	/**
	 * The XPath without its leading "declare namespace" declarations
	 */
	public static String removeXPathNamespaceDeclarations( String xpath )
	{
		return xpath == null ? null : xpath.replaceAll( "(?s)^(\\s*declare namespace [^;]*;)*\\s*", "" );
	}

	/**
	 * Removes the namespace declarations of the xml whose prefix is not used in it
	 */
	public static String removeUnnecessaryNamespaces( String xml )
	{
		java.util.regex.Matcher matcher = java.util.regex.Pattern.compile( "\\s+xmlns:([\\w.-]+)=(\"[^\"]*\"|'[^']*')" ).matcher( xml );
		StringBuffer result = new StringBuffer();
		while( matcher.find() )
		{
			String prefix = matcher.group( 1 );
			String rest = xml.substring( 0, matcher.start() ) + xml.substring( matcher.end() );
			matcher.appendReplacement( result, rest.contains( prefix + ":" ) ? java.util.regex.Matcher.quoteReplacement( matcher.group() ) : "" );
		}
		matcher.appendTail( result );
		return result.toString();
	}

	/**
	 * The child elements of the element with the namespace and local name
	 */
	public static NodeList getChildElementsByTagNameNS( Element element, String namespaceURI, String localName )
	{
		final List<Node> result = new ArrayList<Node>();
		for( Node child = element.getFirstChild(); child != null; child = child.getNextSibling() )
		{
			if( child.getNodeType() == Node.ELEMENT_NODE && localName.equals( localName( child ) )
					&& ( namespaceURI == null ? child.getNamespaceURI() == null : namespaceURI.equals( child.getNamespaceURI() ) ) )
				result.add( child );
		}
		return new NodeList()
		{
			public Node item( int index )
			{
				return index < result.size() ? result.get( index ) : null;
			}

			public int getLength()
			{
				return result.size();
			}
		};
	}

	/**
	 * An XPath that selects the node: with declared namespace prefixes, or with *: wildcards when anonymous.
	 */
	public static String createXPath( Node node, boolean anonymous )
	{
		List<String> namespaces = new ArrayList<String>();
		StringBuilder path = new StringBuilder();

		if( node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE )
		{
			path.append( "/text()" );
			node = node.getParentNode();
		}
		else if( node.getNodeType() == Node.ATTRIBUTE_NODE )
		{
			path.append( "/@" ).append( stepName( node, anonymous, namespaces ) );
			node = ( ( Attr )node ).getOwnerElement();
		}

		while( node != null && node.getNodeType() == Node.ELEMENT_NODE )
		{
			String step = stepName( node, anonymous, namespaces );
			int index = 1;
			int count = 1;
			for( Node sibling = node.getParentNode().getFirstChild(); sibling != null; sibling = sibling
					.getNextSibling() )
			{
				if( sibling != node && sameName( sibling, node ) )
				{
					count++ ;
					if( precedes( sibling, node ) )
						index++ ;
				}
			}
			path.insert( 0, "/" + step + ( count > 1 ? "[" + index + "]" : "" ) );
			node = node.getParentNode();
		}

		StringBuilder result = new StringBuilder();
		for( int c = 0; c < namespaces.size(); c++ )
			result.append( "declare namespace ns" ).append( c + 1 ).append( "='" ).append( namespaces.get( c ) )
					.append( "';\n" );
		return result.append( path ).toString();
	}

	private static boolean sameName( Node a, Node b )
	{
		if( a.getNodeType() != Node.ELEMENT_NODE )
			return false;
		String nsA = a.getNamespaceURI();
		String nsB = b.getNamespaceURI();
		return localName( a ).equals( localName( b ) ) && ( nsA == null ? nsB == null : nsA.equals( nsB ) );
	}

	private static boolean precedes( Node sibling, Node node )
	{
		for( Node n = sibling.getNextSibling(); n != null; n = n.getNextSibling() )
			if( n == node )
				return true;
		return false;
	}

	private static String localName( Node node )
	{
		return node.getLocalName() == null ? node.getNodeName() : node.getLocalName();
	}

	private static String stepName( Node node, boolean anonymous, List<String> namespaces )
	{
		String ns = node.getNamespaceURI();
		if( ns == null || ns.length() == 0 )
			return localName( node );
		if( anonymous )
			return "*:" + localName( node );

		int ix = namespaces.indexOf( ns );
		if( ix < 0 )
		{
			namespaces.add( ns );
			ix = namespaces.size() - 1;
		}
		return "ns" + ( ix + 1 ) + ":" + localName( node );
	}
}
