// Stand-in for the SoapUI host core: the navigator's tree model: the workspace, its projects and their children.
package com.eviware.soapui.model.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.tree.nodes.WorkspaceTreeNode;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.ui.NavigatorModelItemFilter;

public class SoapUITreeModel implements TreeModel
{
	private final WorkspaceTreeNode root;
	private final NavigatorModelItemFilter filter;
	private final List<TreeModelListener> listeners = new ArrayList<TreeModelListener>();
	private boolean showProperties;

	public SoapUITreeModel( Workspace workspace, NavigatorModelItemFilter filter )
	{
		this.root = new WorkspaceTreeNode( workspace );
		this.filter = filter;
	}

	/**
	 * Shows or hides the properties of property holders as leaves of the tree.
	 */
	public void setShowProperties( boolean showProperties )
	{
		this.showProperties = showProperties;
		TreeModelEvent event = new TreeModelEvent( this, new TreePath( root ) );
		for( TreeModelListener listener : new ArrayList<TreeModelListener>( listeners ) )
			listener.treeStructureChanged( event );
	}

	public boolean isShowProperties()
	{
		return showProperties;
	}

	public Object getRoot()
	{
		return root;
	}

	/**
	 * The node of a model item (the root for the workspace).
	 */
	public SoapUITreeNode getTreeNode( ModelItem modelItem )
	{
		return modelItem == root.getModelItem() ? root : new ModelItemTreeNode( modelItem );
	}

	private List<Object> getChildren( Object parent )
	{
		List<Object> children = new ArrayList<Object>();
		if( !( parent instanceof SoapUITreeNode ) )
			return children;
		ModelItem modelItem = ( ( SoapUITreeNode )parent ).getModelItem();
		if( parent == root )
		{
			for( ModelItem project : root.getModelItem() instanceof Workspace ? ( ( Workspace )root.getModelItem() )
					.getProjectList() : new ArrayList<ModelItem>() )
				addChild( children, project );
		}
		else
		{
			if( showProperties && modelItem instanceof TestPropertyHolder )
			{
				for( TestProperty property : ( ( TestPropertyHolder )modelItem ).getPropertyList() )
					children.add( new PropertyTreeNode( property ) );
			}
			List<? extends ModelItem> items = modelItem.getChildren();
			if( items != null )
			{
				for( ModelItem child : items )
					addChild( children, child );
			}
		}
		return children;
	}

	private void addChild( List<Object> children, ModelItem modelItem )
	{
		if( filter == null || filter.accepts( modelItem ) )
			children.add( new ModelItemTreeNode( modelItem ) );
	}

	public Object getChild( Object parent, int index )
	{
		return getChildren( parent ).get( index );
	}

	public int getChildCount( Object parent )
	{
		return getChildren( parent ).size();
	}

	public boolean isLeaf( Object node )
	{
		return node instanceof PropertyTreeNode || getChildCount( node ) == 0 && node != root;
	}

	public void valueForPathChanged( TreePath path, Object newValue )
	{
	}

	public int getIndexOfChild( Object parent, Object child )
	{
		return getChildren( parent ).indexOf( child );
	}

	public void addTreeModelListener( TreeModelListener listener )
	{
		listeners.add( listener );
	}

	public void removeTreeModelListener( TreeModelListener listener )
	{
		listeners.remove( listener );
	}

	private static class ModelItemTreeNode implements SoapUITreeNode
	{
		private final ModelItem modelItem;

		ModelItemTreeNode( ModelItem modelItem )
		{
			this.modelItem = modelItem;
		}

		public ModelItem getModelItem()
		{
			return modelItem;
		}

		public boolean equals( Object obj )
		{
			return obj instanceof ModelItemTreeNode && ( ( ModelItemTreeNode )obj ).modelItem == modelItem;
		}

		public int hashCode()
		{
			return System.identityHashCode( modelItem );
		}

		public String toString()
		{
			return modelItem.getName();
		}
	}

	private static class PropertyTreeNode implements SoapUITreeNode
	{
		private final TestProperty property;

		PropertyTreeNode( TestProperty property )
		{
			this.property = property;
		}

		public ModelItem getModelItem()
		{
			return property.getModelItem();
		}

		public boolean equals( Object obj )
		{
			return obj instanceof PropertyTreeNode && ( ( PropertyTreeNode )obj ).property == property;
		}

		public int hashCode()
		{
			return System.identityHashCode( property );
		}

		public String toString()
		{
			return property.getName() + " = " + property.getValue();
		}
	}
}
