// Stand-in for the SoapUI host core: the navigator, a tree of the workspace's projects and their items.
package com.eviware.soapui.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.tree.SoapUITreeModel;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionListBuilder;
import com.eviware.soapui.ui.desktop.DesktopHistory;

public class Navigator extends JPanel
{
	private final Workspace workspace;
	private final SoapUITreeModel treeModel;
	private final JTree mainTree;
	private final List<NavigatorListener> listeners = new ArrayList<NavigatorListener>();
	private DesktopHistory desktopHistory;
	private boolean apisNavigatorVisible = true;
	private boolean currentlyDisplayed;

	public Navigator( Workspace workspace, NavigatorModelItemFilter filter, ActionListBuilder actionListBuilder,
			String projectLabel, NavigatorStyle navigatorStyle )
	{
		super( new BorderLayout() );
		this.workspace = workspace;
		treeModel = new SoapUITreeModel( workspace, filter );
		mainTree = new JTree( treeModel );
		mainTree.addTreeSelectionListener( new TreeSelectionListener()
		{
			public void valueChanged( TreeSelectionEvent e )
			{
				TreePath path = e.getNewLeadSelectionPath();
				SoapUITreeNode node = path == null ? null : ( SoapUITreeNode )path.getLastPathComponent();
				for( NavigatorListener listener : new ArrayList<NavigatorListener>( listeners ) )
					listener.nodeSelected( node );
			}
		} );
		add( new JScrollPane( mainTree ), BorderLayout.CENTER );
		UISupport.setNavigator( this );
	}

	public void addNavigatorListener( NavigatorListener listener )
	{
		listeners.add( listener );
	}

	public void setDesktopHistory( DesktopHistory desktopHistory )
	{
		this.desktopHistory = desktopHistory;
	}

	public JTree getMainTree()
	{
		return mainTree;
	}

	public SoapUITreeModel getTreeModel()
	{
		return treeModel;
	}

	/**
	 * The path from the workspace down to the item, following the items' parents.
	 */
	public TreePath getTreePath( ModelItem modelItem )
	{
		LinkedList<Object> path = new LinkedList<Object>();
		for( ModelItem item = modelItem; item != null && item != workspace; item = item.getParent() )
			path.addFirst( treeModel.getTreeNode( item ) );
		path.addFirst( treeModel.getRoot() );
		return new TreePath( path.toArray() );
	}

	public void selectWorkspace( Workspace workspace )
	{
		selectModelItem( workspace );
	}

	public void selectModelItem( ModelItem modelItem )
	{
		TreePath path = getTreePath( modelItem );
		mainTree.setSelectionPath( path );
		mainTree.scrollPathToVisible( path );
	}

	public boolean areTestPropertiesVisible()
	{
		return treeModel.isShowProperties();
	}

	public void setTestPropertiesVisible( boolean visible )
	{
		treeModel.setShowProperties( visible );
	}

	public boolean isApisNavigatorVisible()
	{
		return apisNavigatorVisible;
	}

	/**
	 * Records whether this navigator is the one the main window shows.
	 */
	public void setCurrentlyDisplayed( boolean currentlyDisplayed )
	{
		this.currentlyDisplayed = currentlyDisplayed;
	}

	/**
	 * The model item of the selected tree node, or null when nothing is selected.
	 */
	public ModelItem getSelectedItem()
	{
		TreePath path = mainTree.getSelectionPath();
		return path == null ? null : ( ( SoapUITreeNode )path.getLastPathComponent() ).getModelItem();
	}

	/**
	 * The stand-in navigator has one tree; this only records whether the APIs should show.
	 */
	public void setApisNavigatorVisible( boolean visible )
	{
		apisNavigatorVisible = visible;
	}
}
