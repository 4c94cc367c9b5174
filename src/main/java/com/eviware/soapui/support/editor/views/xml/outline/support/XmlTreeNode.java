package com.eviware.soapui.support.editor.views.xml.outline.support;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import org.apache.xmlbeans.SchemaAnnotation;
import org.apache.xmlbeans.SchemaLocalElement;
import org.apache.xmlbeans.SchemaParticle;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlAnySimpleType;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlLineNumber;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Node;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.support.xml.XmlUtils;

/**
 * A node of an XML outline tree: the document, an element or an attribute. The children of an element are its
 * attributes followed by its child elements.
 */
public class XmlTreeNode implements OutlineTreeNode<XmlTreeNode>
{
	private final XmlTreeNode parent;
	private final XmlObject xmlObject;
	private List<XmlTreeNode> children;

	public XmlTreeNode( XmlTreeNode parent, XmlObject xmlObject )
	{
		this.parent = parent;
		this.xmlObject = xmlObject;
	}

	public XmlObject getXmlObject()
	{
		return xmlObject;
	}

	public Node getDomNode()
	{
		return xmlObject.getDomNode();
	}

	public boolean isAttribute()
	{
		return getDomNode().getNodeType() == Node.ATTRIBUTE_NODE;
	}

	public String getNodeName()
	{
		Node node = getDomNode();
		return isAttribute() ? "@" + node.getNodeName() : node.getNodeName();
	}

	/**
	 * The text of an attribute or of an element without child elements, else an empty string
	 */
	public String getNodeText()
	{
		if( !isAttribute() && ( parent == null || hasChildElements() ) )
			return "";

		XmlCursor cursor = xmlObject.newCursor();
		try
		{
			return cursor.getTextValue();
		}
		finally
		{
			cursor.dispose();
		}
	}

	public void setNodeText( String text )
	{
		XmlCursor cursor = xmlObject.newCursor();
		try
		{
			cursor.setTextValue( text );
		}
		finally
		{
			cursor.dispose();
		}
	}

	/**
	 * Only the value (column 1) of an attribute or of an element without child elements can be edited
	 */
	public boolean isEditable( int column )
	{
		return column == 1 && parent != null && ( isAttribute() || !hasChildElements() );
	}

	public void setValue( int column, Object value )
	{
		if( column == 1 )
			setNodeText( value == null ? "" : value.toString() );
	}

	public String getPathExpression()
	{
		return XmlUtils.createXPath( getDomNode() );
	}

	public PathLanguage getDefaultPathLanguage()
	{
		return PathLanguage.XPATH;
	}

	/**
	 * The line and column where the node (its element, for an attribute) starts, when the xml was loaded with line
	 * numbers
	 */
	public XmlLineNumber getNodeLineNumber()
	{
		XmlCursor cursor = xmlObject.newCursor();
		try
		{
			if( isAttribute() )
				cursor.toParent();

			return ( XmlLineNumber )cursor.getBookmark( XmlLineNumber.class );
		}
		finally
		{
			cursor.dispose();
		}
	}

	/**
	 * The documentation of the node's element or type in the schema, or null when it has none
	 */
	public String getDocumentation()
	{
		SchemaType type = getSchemaType();
		if( type == null )
			return null;

		SchemaAnnotation annotation = null;
		if( parent != null && parent.getSchemaType() != null && !isAttribute() )
		{
			SchemaParticle particle = parent.getSchemaType().getContentModel();
			SchemaLocalElement element = findElement( particle, getDomNode().getNamespaceURI(), getDomNode().getLocalName() );
			if( element != null )
				annotation = element.getAnnotation();
		}
		if( annotation == null )
			annotation = type.getAnnotation();
		if( annotation == null )
			return null;

		StringBuilder result = new StringBuilder();
		for( XmlObject doc : annotation.getUserInformation() )
		{
			XmlCursor cursor = doc.newCursor();
			result.append( cursor.getTextValue().trim() );
			cursor.dispose();
		}
		return result.length() == 0 ? null : result.toString();
	}

	private static SchemaLocalElement findElement( SchemaParticle particle, String namespace, String localName )
	{
		if( particle == null )
			return null;

		if( particle.getParticleType() == SchemaParticle.ELEMENT )
		{
			String ns = particle.getName().getNamespaceURI();
			boolean sameNamespace = ns.length() == 0 ? namespace == null || namespace.length() == 0 : ns.equals( namespace );
			return sameNamespace && particle.getName().getLocalPart().equals( localName ) ? ( SchemaLocalElement )particle
					: null;
		}

		for( int c = 0; c < particle.countOfParticleChild(); c++ )
		{
			SchemaLocalElement element = findElement( particle.getParticleChild( c ), namespace, localName );
			if( element != null )
				return element;
		}
		return null;
	}

	/**
	 * The schema type of the node, or null when the content is untyped
	 */
	public SchemaType getSchemaType()
	{
		SchemaType type = xmlObject.schemaType();
		if( type == null || type == XmlObject.type || type == XmlAnySimpleType.type )
			return null;

		return type;
	}

	public boolean hasChildElements()
	{
		for( XmlTreeNode child : getChildren() )
		{
			if( !child.isAttribute() )
				return true;
		}
		return false;
	}

	private List<XmlTreeNode> getChildren()
	{
		if( children == null )
		{
			children = new ArrayList<XmlTreeNode>();
			XmlCursor cursor = xmlObject.newCursor();
			try
			{
				if( cursor.toFirstAttribute() )
				{
					do
					{
						children.add( new XmlTreeNode( this, cursor.getObject() ) );
					}
					while( cursor.toNextAttribute() );
					cursor.toParent();
				}

				if( cursor.toFirstChild() )
				{
					do
					{
						children.add( new XmlTreeNode( this, cursor.getObject() ) );
					}
					while( cursor.toNextSibling() );
				}
			}
			finally
			{
				cursor.dispose();
			}
		}
		return children;
	}

	public int getChildCount()
	{
		return isAttribute() ? 0 : getChildren().size();
	}

	public XmlTreeNode getChild( int index )
	{
		return getChildren().get( index );
	}

	public int getIndexOfChild( XmlTreeNode child )
	{
		return isAttribute() ? -1 : getChildren().indexOf( child );
	}

	public XmlTreeNode getParent()
	{
		return parent;
	}

	public TreePath getTreePath()
	{
		return parent == null ? new TreePath( this ) : parent.getTreePath().pathByAddingChild( this );
	}

	@Override
	public String toString()
	{
		return parent == null ? "" : getNodeName();
	}
}
