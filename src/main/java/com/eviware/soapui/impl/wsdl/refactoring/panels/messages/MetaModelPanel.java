package com.eviware.soapui.impl.wsdl.refactoring.panels.messages;

import com.eviware.soapui.impl.wsdl.refactoring.MetaModel;
import com.eviware.soapui.impl.wsdl.refactoring.panels.RefactorColors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Shows the tree of an old (source) or new (destination) meta model, coloured by whether each node is mapped.
 */
public class MetaModelPanel extends JPanel
{
	private final boolean source;
	private final JTree tree = new JTree( new DefaultTreeModel( null ) );
	private MetaModel metaModel;
	private MetaModelPanel other;
	private boolean filterDefaultTransformation;
	private boolean showNamespaces;

	public MetaModelPanel( String title, MetaModel metaModel, boolean source )
	{
		super( new BorderLayout() );
		this.source = source;
		setBorder( BorderFactory.createTitledBorder( title ) );
		tree.setCellRenderer( new MetaModelRenderer() );
		add( new JScrollPane( tree ), BorderLayout.CENTER );
		setMetaModel( metaModel );
	}

	public void setOther( MetaModelPanel other )
	{
		this.other = other;
	}

	public JTree getTree()
	{
		return tree;
	}

	public boolean isSource()
	{
		return source;
	}

	public void setMetaModel( MetaModel metaModel )
	{
		this.metaModel = metaModel;
		rebuild();
	}

	/**
	 * Hides the nodes that are copied unchanged (the default transformation).
	 */
	public void setFilterDefaultTransformation( boolean filter )
	{
		filterDefaultTransformation = filter;
		rebuild();
	}

	public void setShowNamespaces( boolean showNamespaces )
	{
		this.showNamespaces = showNamespaces;
		tree.repaint();
	}

	private void rebuild()
	{
		DefaultMutableTreeNode root = metaModel == null ? null : createNode( metaModel );
		( ( DefaultTreeModel )tree.getModel() ).setRoot( root );
		for( int row = 0; row < tree.getRowCount(); row++ )
			tree.expandRow( row );
	}

	private DefaultMutableTreeNode createNode( MetaModel model )
	{
		DefaultMutableTreeNode node = new DefaultMutableTreeNode( model );
		for( MetaModel child : model.getChildren() )
			if( child.isVisible() && !( filterDefaultTransformation && child.isCopyTransformation() ) )
				node.add( createNode( child ) );
		return node;
	}

	/**
	 * Selects the node of the meta model; null clears the selection.
	 */
	public void select( MetaModel model )
	{
		DefaultMutableTreeNode node = model == null ? null : findNode( model );
		if( node == null )
			tree.clearSelection();
		else
		{
			TreePath path = new TreePath( node.getPath() );
			tree.setSelectionPath( path );
			tree.scrollPathToVisible( path );
		}
	}

	private DefaultMutableTreeNode findNode( MetaModel model )
	{
		DefaultMutableTreeNode root = ( DefaultMutableTreeNode )tree.getModel().getRoot();
		if( root == null )
			return null;
		for( Enumeration<?> nodes = root.breadthFirstEnumeration(); nodes.hasMoreElements(); )
		{
			DefaultMutableTreeNode node = ( DefaultMutableTreeNode )nodes.nextElement();
			if( node.getUserObject() == model )
				return node;
		}
		return null;
	}

	/**
	 * Shows the node (and its descendants) again after its meta model changed, and the other panel, whose colours
	 * follow the connections.
	 */
	public void updateNode( DefaultMutableTreeNode node )
	{
		if( node != null )
			( ( DefaultTreeModel )tree.getModel() ).nodeStructureChanged( node );
		tree.repaint();
		if( other != null )
			other.tree.repaint();
	}

	private class MetaModelRenderer extends DefaultTreeCellRenderer
	{
		@Override
		public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus )
		{
			JLabel label = ( JLabel )super.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, row,
					hasFocus );
			Object object = value instanceof DefaultMutableTreeNode ? ( ( DefaultMutableTreeNode )value ).getUserObject()
					: null;
			if( object instanceof MetaModel )
			{
				MetaModel model = ( MetaModel )object;
				String name = showNamespaces && model.getQName() != null ? model.getQName().toString() : model
						.getLocalName();
				label.setText( model.isAttribute() ? "@" + name : name );
				label.setForeground( colorOf( model ) );
			}
			return label;
		}

		private Color colorOf( MetaModel model )
		{
			if( model.isReadOnly() || model.isStandardNode() )
				return RefactorColors.OK;
			if( source )
				return model.getDestination() != null ? RefactorColors.OK : model.isDiscardValues() ? RefactorColors.UNCHANGED
						: RefactorColors.ERROR;
			return model.getSource() != null || model.getValueForNewElements() != null ? RefactorColors.OK
					: RefactorColors.ERROR;
		}
	}
}
