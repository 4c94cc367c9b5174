/*
 * Forms the base of the outline tree-table models. It holds the registered tree listeners and
 * sends them change events that carry a node's tree path and column. Editing is gated first by a
 * flag that covers the whole model and then by the subclass check. Column 0 is always the tree
 * column.
 */
package com.eviware.soapui.support.editor.views.xml.outline.support;

import java.util.HashSet;
import java.util.Set;

import javax.swing.event.TreeModelListener;

import org.jdesktop.swingx.treetable.TreeTableModel;

public abstract class AbstractOutlineTreeModel implements TreeTableModel
{
	public static final Class<?> hierarchicalColumnClass = TreeTableModel.class;
	/**
	 * Held in a HashSet, so adding the same listener twice registers it once, and the order in
	 * which listeners are notified is not defined.
	 */
	protected Set<TreeModelListener> listeners = new HashSet<TreeModelListener>();
	/**
	 * Defaults to false, so no cell is editable until setEditable(true) is called.
	 */
	private boolean editable;

	protected void fireTreeNodeChanged( XmlTreeNode node, int column )
	{
		for( TreeModelListener listener : listeners )
		{
			listener.treeNodesChanged( new XmlTreeTableModelEvent( this, node.getTreePath(), column ) );
		}
	}

	public void addTreeModelListener( TreeModelListener listener )
	{
		this.listeners.add( listener );
	}

	public void removeTreeModelListener( TreeModelListener listener )
	{
		this.listeners.remove( listener );
	}

	public int getHierarchicalColumn()
	{
		return 0;
	}

	public void setEditable( boolean editable )
	{
		this.editable = editable;
	}

	/**
	 * isNodeEditable is consulted only while the model flag is on.
	 */
	public boolean isCellEditable( Object node, int column )
	{
		if( !editable )
			return false;

		return isNodeEditable( node, column );
	}

	protected abstract boolean isNodeEditable( Object node, int column );
}
