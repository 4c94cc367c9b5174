package com.eviware.soapui.impl.coverage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.namespace.QName;

import org.w3c.dom.Node;

/**
 * The coverage of one element of a message's default document: the lines its tags take, its children, and the
 * segments of its attributes and of the values checked for it or its attributes.
 */
class XmlElementCoverage extends CoveredElement
{
	private final QName name;
	private final boolean ignore;
	private final int startLine;
	private final int endLine;
	private final List<XmlElementCoverage> children = new ArrayList<XmlElementCoverage>();
	private final LinkedHashMap<String, LineSegmentCoverage> attributeSegments = new LinkedHashMap<String, LineSegmentCoverage>();
	private final LinkedHashMap<String, LineSegmentCoverage> valueSegments = new LinkedHashMap<String, LineSegmentCoverage>();

	/**
	 * @param startLine
	 *           the line of the start tag, 0 when the element has no place in the document (the document itself)
	 * @param endLine
	 *           the line of the end tag
	 */
	XmlElementCoverage( QName name, boolean ignore, int startLine, int endLine )
	{
		this.name = name;
		this.ignore = ignore;
		this.startLine = startLine;
		this.endLine = endLine;
	}

	boolean isIgnore()
	{
		return ignore;
	}

	Integer getStartLine()
	{
		return startLine > 0 ? startLine : null;
	}

	/**
	 * The lines of the start and end tags (one range when they share a line); the lines of children are theirs.
	 */
	List<NodeRange> getLineNumbers()
	{
		List<NodeRange> result = new ArrayList<NodeRange>();
		if( startLine > 0 )
		{
			result.add( new NodeRange( startLine, startLine ) );
			if( endLine > startLine )
				result.add( new NodeRange( endLine, endLine ) );
		}
		return result;
	}

	List<XmlElementCoverage> getChildren()
	{
		return children;
	}

	void addChild( XmlElementCoverage child )
	{
		children.add( child );
	}

	Collection<LineSegmentCoverage> getLineSegments()
	{
		List<LineSegmentCoverage> result = new ArrayList<LineSegmentCoverage>( attributeSegments.values() );
		result.addAll( valueSegments.values() );
		return result;
	}

	void addAttributeSegment( String attributeName, LineSegmentCoverage segment )
	{
		attributeSegments.put( localName( attributeName ), segment );
	}

	void addValueSegment( String nodeName, String value, LineSegmentCoverage segment )
	{
		valueSegments.put( localName( nodeName ) + "=" + value, segment );
	}

	LineSegmentCoverage findAttributeSegment( String attributeName )
	{
		return attributeSegments.get( localName( attributeName ) );
	}

	LineSegmentCoverage findValueSegment( String nodeName, String value )
	{
		return valueSegments.get( localName( nodeName ) + "=" + value );
	}

	XmlElementCoverage findChild( QName childName )
	{
		for( XmlElementCoverage child : children )
			if( child.name != null && child.name.equals( childName ) )
				return child;
		return null;
	}

	XmlElementCoverage findChild( Node node )
	{
		if( node.getNodeType() != Node.ELEMENT_NODE )
			return null;
		String namespace = node.getNamespaceURI() == null ? "" : node.getNamespaceURI();
		String localName = node.getLocalName() == null ? node.getNodeName() : node.getLocalName();
		return findChild( new QName( namespace, localName ) );
	}

	@Override
	void clear()
	{
		super.clear();
		for( LineSegmentCoverage segment : attributeSegments.values() )
			segment.clear();
		for( LineSegmentCoverage segment : valueSegments.values() )
			segment.clear();
	}

	// attributes are matched by local name: the prefixes of the default and the sent messages differ
	private static String localName( String nodeName )
	{
		int ix = nodeName.indexOf( ':' );
		return ix < 0 ? nodeName : nodeName.substring( ix + 1 );
	}
}
