/*
 * Shows XML as a Swing table: rows are every node in the document matching the XPath of a chosen
 * node, and columns are the editable nodes beneath it. setTreeNode fills the rows, records for
 * each column a chain of ChildPath steps from the chosen node down, then notifies listeners. Cell
 * lookups replay those steps from each row's node, giving an empty cell where a row lacks that
 * descendant.
 */
package com.eviware.soapui.support.editor.inspectors.table;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIProSettings;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTreeModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.xml.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.apache.xmlbeans.XmlObject;

public class XmlTableTableModel extends AbstractTableModel
{
	private List<XmlTreeNode> treeNodes = new ArrayList<XmlTreeNode>();
	private List<String> columnNames = new ArrayList<String>();
	/**
	 * One array per column with one step per level; entry 0 stands for the chosen node itself.
	 */
	private List<ChildPath[]> columnPaths = new ArrayList<ChildPath[]>();
	/**
	 * Current nesting level while addColumns walks the subtree; the chosen node sits at level 1.
	 */
	private int depth;
	private XmlObjectTreeModel treeModel;

	public XmlTableTableModel( XmlObjectTreeModel treeModel )
	{
		this.treeModel = treeModel;
	}

	public void setTreeNode( XmlTreeNode treeNode )
	{
		treeNodes.clear();
		columnNames.clear();
		depth = 0;
		columnPaths.clear();

		if( treeNode != null )
		{
			try
			{
				// Matching this path against the whole document yields the rows, so each sibling
				// record of the same shape becomes one row.
				String xpath = XmlUtils.createXPath( treeNode.getDomNode(), true, false, null );
				XmlObject[] domNodes = treeModel.getXmlObject().selectPath( xpath );

				for( int c = 0; c < domNodes.length; c++ )
				{
					XmlTreeNode subNode = treeModel.getXmlTreeNode( domNodes[c] );
					if( subNode != null )
						treeNodes.add( subNode );
					else
					{
						System.out.println( "Missing treeNode for " + domNodes[c] );
					}
				}
			}
			catch( RuntimeException e )
			{
				System.out.println( e );
			}

			// Columns come only from the chosen node's subtree, and are added even when the row
			// lookup above failed.
			addColumns( treeNode );
		}

		fireTableStructureChanged();
		fireTableDataChanged();
	}

	public int getRowForTreeNode( XmlTreeNode treeNode )
	{
		return treeNodes.indexOf( treeNode );
	}

	private void addColumns( XmlTreeNode node )
	{
		// Stops adding once the column count reaches the configured limit, 25 by default; the
		// depth-first walk then skips every remaining subtree.
		if( columnNames.size() == SoapUI.getSettings().getLong( SoapUIProSettings.TABLE_INSPECTOR_COLUMN_LIMIT, 25 ) )
			return;

		depth++;

		if( node.isEditable( 1 ) )
		{
			columnNames.add( node.getDomNode().getLocalName() );
			columnPaths.add( createChildPaths( node ) );
		}

		for( int c = 0; c < node.getChildCount(); c++ )
		{
			addColumns( node.getChild( c ) );
		}

		depth--;
	}

	private ChildPath[] createChildPaths( XmlTreeNode node )
	{
		// Walks up from the node, filling the array from the end; for a grandchild of the chosen
		// node depth is 3, giving [chosen, child, grandchild].
		ChildPath[] result = new ChildPath[depth];

		for( int c = depth - 1; c >= 0; c-- )
		{
			result[c] = new ChildPath( node );
			node = node.getParent();
		}

		return result;
	}

	private class ChildPath
	{
		private Object nodeName;
		private int occurrence;

		/**
		 * Records the node name and how many earlier siblings share it: the third <item> under one
		 * parent gets occurrence 2.
		 */
		public ChildPath( XmlTreeNode node )
		{
			XmlTreeNode parent = node.getParent();
			nodeName = node.getNodeName();

			if( parent == null )
				return;

			for( int c = parent.getIndexOfChild( node ) - 1; c >= 0; c-- )
			{
				if( parent.getChild( c ).getNodeName().equals( nodeName ) )
					occurrence++;
			}
		}

		/**
		 * Returns the child with the recorded name and occurrence, or null when the parent is null
		 * or has fewer children of that name.
		 */
		public XmlTreeNode select( XmlTreeNode parent )
		{
			if( parent == null )
				return null;

			int index = 0;
			for( int c = 0; c < parent.getChildCount(); c++ )
			{
				XmlTreeNode child = parent.getChild( c );
				if( child.getNodeName().equals( nodeName ) )
				{
					if( index == occurrence )
						return child;
					else
						index++;
				}
			}

			return null;
		}
	}

	public int getColumnCount()
	{
		return columnNames.size();
	}

	public int getRowCount()
	{
		return treeNodes.size();
	}

	@Override
	public String getColumnName( int column )
	{
		return columnNames.get( column );
	}

	public XmlTreeNode getTreeNodeAtRow( int row )
	{
		// Returns null for -1 or for any row past the end instead of throwing.
		return row == -1 || row >= treeNodes.size() ? null : treeNodes.get( row );
	}

	public Object getValueAt( int rowIndex, int columnIndex )
	{
		XmlTreeNode treeNode = getTreeNodeAt( rowIndex, columnIndex );
		return treeNode == null ? null : treeNode.getNodeText();
	}

	public XmlTreeNode getTreeNodeAt( int rowIndex, int columnIndex )
	{
		XmlTreeNode result = treeNodes.get( rowIndex );
		ChildPath[] paths = columnPaths.get( columnIndex );

		// Starts at 1 because the row's own node takes the place of step 0; a step that finds
		// nothing ends the walk and yields null.
		for( int c = 1; c < paths.length; c++ )
		{
			result = paths[c].select( result );
			if( result == null )
				break;
		}

		return result;
	}

	@Override
	public boolean isCellEditable( int rowIndex, int columnIndex )
	{
		return false;
	}

	@Override
	public void setValueAt( Object aValue, int rowIndex, int columnIndex )
	{
		XmlTreeNode treeNode = getTreeNodeAt( rowIndex, columnIndex );
		if( treeNode != null )
			treeNode.setValue( 1, aValue );
	}

	public void release()
	{
		treeModel = null;
	}

}
