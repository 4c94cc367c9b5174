package com.eviware.soapui.impl.wsdl.refactoring.dnd;

import com.eviware.soapui.impl.wsdl.refactoring.MetaModel;

import java.awt.Point;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A tree of meta models that meta models are dragged from or dropped on.
 */
public class MetaModelDragAndDropable
{
	private final JTree tree;

	public MetaModelDragAndDropable( JTree tree )
	{
		this.tree = tree;
	}

	public JTree getTree()
	{
		return tree;
	}

	/**
	 * The meta model of the node at the point, or null.
	 */
	public MetaModel getMetaModelAt( Point point )
	{
		TreePath path = tree.getPathForLocation( point.x, point.y );
		return path == null ? null : toMetaModel( path );
	}

	private static MetaModel toMetaModel( TreePath path )
	{
		Object node = path.getLastPathComponent();
		if( node instanceof DefaultMutableTreeNode && ( ( DefaultMutableTreeNode )node ).getUserObject() instanceof MetaModel )
			return ( MetaModel )( ( DefaultMutableTreeNode )node ).getUserObject();
		return null;
	}
}
