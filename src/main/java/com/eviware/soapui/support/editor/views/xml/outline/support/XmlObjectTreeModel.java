package com.eviware.soapui.support.editor.views.xml.outline.support;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Node;

/**
 * The tree table model of an XML outline: column 0 is the node tree, column 1 the node value
 */
public class XmlObjectTreeModel extends AbstractOutlineTreeModel
{
	private SchemaTypeSystem typeSystem;
	private String xml;
	private XmlObject xmlObject;
	private XmlTreeNode rootNode;

	public XmlObjectTreeModel( SchemaTypeSystem typeSystem )
	{
		this.typeSystem = typeSystem == null ? XmlBeans.getBuiltinTypeSystem() : typeSystem;
	}

	/**
	 * A model of already parsed content
	 */
	public XmlObjectTreeModel( SchemaTypeSystem typeSystem, XmlObject xmlObject )
	{
		this( typeSystem );
		this.xmlObject = xmlObject;
		this.xml = xmlObject == null ? null : xmlObject.xmlText();
		rootNode = xmlObject == null ? null : new XmlTreeNode( null, xmlObject );
	}

	/**
	 * Parses the xml against the type system; returns false (and empties the tree) when it is not xml
	 */
	public boolean setXml( String xml )
	{
		this.xml = xml;
		xmlObject = null;
		rootNode = null;

		if( xml != null )
		{
			try
			{
				xmlObject = typeSystem.parse( xml, null, new XmlOptions().setLoadLineNumbers() );
				rootNode = new XmlTreeNode( null, xmlObject );
			}
			catch( XmlException e )
			{
				xmlObject = null;
			}
		}

		fireTreeStructureChanged( rootNode );
		return rootNode != null;
	}

	public String getXml()
	{
		return xmlObject == null ? xml : xmlObject.xmlText();
	}

	public void setTypeSystem( SchemaTypeSystem typeSystem )
	{
		this.typeSystem = typeSystem == null ? XmlBeans.getBuiltinTypeSystem() : typeSystem;
		if( xmlObject != null )
			setXml( xmlObject.xmlText() );
	}

	/**
	 * Drops the content and the listeners
	 */
	public void release()
	{
		xml = null;
		xmlObject = null;
		rootNode = null;
		listeners.clear();
	}

	public XmlObject getXmlObject()
	{
		return xmlObject;
	}

	/**
	 * The tree node of the given element or attribute of the content, or null when it is not in the content
	 */
	public XmlTreeNode getXmlTreeNode( XmlObject object )
	{
		return object == null || rootNode == null ? null : findTreeNode( rootNode, object.getDomNode() );
	}

	private static XmlTreeNode findTreeNode( XmlTreeNode node, Node domNode )
	{
		if( node.getDomNode() == domNode )
			return node;

		for( int c = 0; c < node.getChildCount(); c++ )
		{
			XmlTreeNode found = findTreeNode( node.getChild( c ), domNode );
			if( found != null )
				return found;
		}
		return null;
	}

	public XmlTreeNode getRootNode()
	{
		return rootNode;
	}

	public Object getRoot()
	{
		return rootNode;
	}

	public Object getChild( Object parent, int index )
	{
		return ( ( XmlTreeNode )parent ).getChild( index );
	}

	public int getChildCount( Object parent )
	{
		return ( ( XmlTreeNode )parent ).getChildCount();
	}

	public boolean isLeaf( Object node )
	{
		return ( ( XmlTreeNode )node ).getChildCount() == 0;
	}

	public int getIndexOfChild( Object parent, Object child )
	{
		return ( ( XmlTreeNode )parent ).getIndexOfChild( ( XmlTreeNode )child );
	}

	public void valueForPathChanged( TreePath path, Object newValue )
	{
	}

	public int getColumnCount()
	{
		return 2;
	}

	public String getColumnName( int column )
	{
		return column == 0 ? "XML" : "Value";
	}

	public Class<?> getColumnClass( int column )
	{
		return column == 0 ? hierarchicalColumnClass : XmlTreeNode.class;
	}

	public Object getValueAt( Object node, int column )
	{
		return node;
	}

	@Override
	protected boolean isNodeEditable( Object node, int column )
	{
		XmlTreeNode treeNode = ( XmlTreeNode )node;
		return column == 1 && ( treeNode.isAttribute() || !treeNode.hasChildElements() );
	}

	public void setValueAt( Object value, Object node, int column )
	{
		if( column != 1 )
			return;

		XmlTreeNode treeNode = ( XmlTreeNode )node;
		treeNode.setNodeText( value == null ? "" : value.toString() );
		fireTreeNodeChanged( treeNode, column );
	}

	public void fireTreeStructureChanged( XmlTreeNode node )
	{
		TreePath path = node == null ? null : node.getTreePath();
		for( TreeModelListener listener : listeners )
		{
			listener.treeStructureChanged( new XmlTreeTableModelEvent( this, path, -1 ) );
		}
	}
}
