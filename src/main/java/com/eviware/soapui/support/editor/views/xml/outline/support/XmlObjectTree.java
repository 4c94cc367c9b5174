package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.XmlTreeNodeCellEditor;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlLocation;

import javax.annotation.Nullable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreePath;

import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlLineNumber;

/**
 * An outline tree table of XML content
 */
public class XmlObjectTree extends AbstractOutlineTreeTable<XmlTreeNode, XmlObjectTreeModel>
{
	protected XmlObjectTree( XmlObjectTreeModel model, boolean editable )
	{
		super( model, editable );
	}

	/**
	 * An outline of untyped content until content is set; values are shown as the nodes' text and edited with the
	 * node's editor
	 */
	public XmlObjectTree( boolean editable, ModelItem contextItem )
	{
		this( new XmlObjectTreeModel( null ), editable );
		setDefaultEditor( XmlTreeNode.class, new XmlTreeNodeCellEditor( contextItem ) );
		setDefaultRenderer( XmlTreeNode.class, new DefaultTableCellRenderer()
		{
			@Override
			protected void setValue( Object value )
			{
				super.setValue( value instanceof XmlTreeNode ? ( ( XmlTreeNode )value ).getNodeText() : value );
			}
		} );
	}

	@Override
	public boolean setContent( String xml, XmlDocument doc )
	{
		if( doc != null && doc.getTypeSystem() != null )
			getOutlineTreeModel().setTypeSystem( doc.getTypeSystem() );

		return getOutlineTreeModel().setXml( xml );
	}

	public void setTypeSystem( SchemaTypeSystem typeSystem )
	{
		getOutlineTreeModel().setTypeSystem( typeSystem );
	}

	@Override
	public String getXml()
	{
		return getOutlineTreeModel().getXml();
	}

	@Override
	public XmlObjectTreeModel getOutlineTreeModel()
	{
		return ( XmlObjectTreeModel )getTreeTableModel();
	}

	/**
	 * The location in the xml text of the selected node (of its element, for an attribute)
	 */
	@Override
	public XmlLocation getEditorLocation()
	{
		XmlTreeNode node = getSelectedTreeNode();
		return node == null ? null : getLocationForTreeNode( node );
	}

	/**
	 * The location of the node in the xml text, with the node, its schema type and its documentation
	 */
	public XmlLocation getLocationForTreeNode( XmlTreeNode node )
	{
		XmlLineNumber lineNumber = getLineNumber( node );
		if( lineNumber == null )
			return null;

		return new XmlLocation( lineNumber.getLine(), lineNumber.getColumn(), node.getXmlObject(), node.getSchemaType(),
				node.getDocumentation() );
	}

	/**
	 * The location of the node's value: the same as the node's own location when it has a value, else null
	 */
	public XmlLocation getLocationForTreeNodeValue( XmlTreeNode node )
	{
		return node.isEditable( 1 ) ? getLocationForTreeNode( node ) : null;
	}

	private static XmlLineNumber getLineNumber( XmlTreeNode node )
	{
		XmlCursor cursor = node.getXmlObject().newCursor();
		try
		{
			if( node.isAttribute() )
				cursor.toParent();

			return ( XmlLineNumber )cursor.getBookmark( XmlLineNumber.class );
		}
		finally
		{
			cursor.dispose();
		}
	}

	/**
	 * Selects the last element that starts at or before the given line and column of the xml text
	 */
	@Override
	public void setCurrentOffset( int line, int column )
	{
		XmlTreeNode root = getOutlineTreeModel().getRootNode();
		if( root == null )
			return;

		XmlTreeNode found = findNodeAt( root, line, column, null );
		if( found == null )
			return;

		TreePath path = found.getTreePath();
		expandPath( path.getParentPath() );
		int row = getRowForPath( path );
		if( row != -1 )
		{
			setRowSelectionInterval( row, row );
			scrollRowToVisible( row );
		}
	}

	private static XmlTreeNode findNodeAt( XmlTreeNode node, int line, int column, XmlTreeNode found )
	{
		for( int c = 0; c < node.getChildCount(); c++ )
		{
			XmlTreeNode child = node.getChild( c );
			if( child.isAttribute() )
				continue;

			XmlLineNumber start = getLineNumber( child );
			if( start == null || start.getLine() > line || ( start.getLine() == line && start.getColumn() > column ) )
				return found;

			found = findNodeAt( child, line, column, child );
		}
		return found;
	}

	@Override
	public void release()
	{
		TableCellEditor editor = getDefaultEditor( XmlTreeNode.class );
		if( editor instanceof XmlTreeNodeCellEditor )
			( ( XmlTreeNodeCellEditor )editor ).release();
	}

	/**
	 * The xml outline has no buttons of its own
	 */
	@Override
	public void addCustomButtons( @Nullable JXToolBar toolBar )
	{
	}

	@Override
	public void removeCustomButtons( @Nullable JXToolBar toolBar )
	{
	}
}
