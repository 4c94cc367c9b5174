package com.eviware.soapui.support.editor.views.xml.outline.support;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlAnySimpleType;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Node;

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

	XmlObject getXmlObject()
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
