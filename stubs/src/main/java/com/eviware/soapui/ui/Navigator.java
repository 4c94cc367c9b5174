// Stand-in for the SoapUI host core: the navigator, a tree of the workspace's projects and their items.
package com.eviware.soapui.ui;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import net.engio.mbassy.listener.Handler;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.WorkspaceListenerAdapter;
import com.eviware.soapui.model.tree.NavigatorTreeChangeMessage;
import com.eviware.soapui.model.tree.SoapUITreeModel;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.ActionListBuilder;
import com.eviware.soapui.support.action.swing.ActionSupport;
import com.eviware.soapui.ui.desktop.DesktopHistory;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;

public class Navigator extends JPanel
{
	private final Workspace workspace;
	private final SoapUITreeModel treeModel;
	private final JTree mainTree;
	private final List<NavigatorListener> listeners = new ArrayList<NavigatorListener>();
	private final ActionListBuilder actionListBuilder;
	private DesktopHistory desktopHistory;
	private boolean apisNavigatorVisible = true;
	private boolean currentlyDisplayed;

	public Navigator( Workspace workspace, NavigatorModelItemFilter filter, ActionListBuilder actionListBuilder,
			String projectLabel, NavigatorStyle navigatorStyle )
	{
		super( new BorderLayout() );
		this.workspace = workspace;
		this.actionListBuilder = actionListBuilder;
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
				ReadyApiCoreModule.getEventBus().post(
						new ModelItemSelectionMessage( node == null ? null : node.getModelItem(), Navigator.this,
								ModelItemSelectionMessage.NavigatorSelectionStrategy.DO_NOT_PROPAGATE ) );
			}
		} );
		workspace.addWorkspaceListener( new WorkspaceListenerAdapter()
		{
			public void projectClosed( Project project )
			{
				selectAnew( project );
			}
		} );
		mainTree.addMouseListener( new MouseAdapter()
		{
			public void mousePressed( MouseEvent e )
			{
				if( e.isPopupTrigger() )
					showPopup( e );
			}

			public void mouseReleased( MouseEvent e )
			{
				if( e.isPopupTrigger() )
					showPopup( e );
			}
		} );
		add( new JScrollPane( mainTree ), BorderLayout.CENTER );
		UISupport.setNavigator( this );
		ReadyApiCoreModule.getEventBus().register( this );
	}

	/**
	 * Right-click: selects the node under the mouse (unless it is one of those selected) and shows the actions of the
	 * selected item, or those for all the selected items when there are several; when none applies to all of them,
	 * the node under the mouse alone is selected and its actions shown.
	 */
	private void showPopup( MouseEvent e )
	{
		TreePath path = mainTree.getPathForLocation( e.getX(), e.getY() );
		if( path == null )
			return;
		if( !mainTree.isPathSelected( path ) )
			mainTree.setSelectionPath( path );
		ActionList actions = null;
		TreePath[] paths = mainTree.getSelectionPaths();
		if( paths.length > 1 )
		{
			ModelItem[] items = new ModelItem[paths.length];
			for( int i = 0; i < paths.length; i++ )
				items[i] = ( ( SoapUITreeNode )paths[i].getLastPathComponent() ).getModelItem();
			actions = ActionListBuilder.buildMultiActions( items,
					( ( SoapUITreeNode )path.getLastPathComponent() ).getModelItem() );
			if( actions.getActionCount() == 0 )
				mainTree.setSelectionPath( path );
		}
		if( mainTree.getSelectionCount() == 1 )
			actions = actionListBuilder.buildNavigatorActions( ( ( SoapUITreeNode )path.getLastPathComponent() )
					.getModelItem() );
		if( actions.getActionCount() == 0 )
			return;
		JPopupMenu popup = ActionSupport.buildPopup( actions );
		popup.show( mainTree, e.getX(), e.getY() );
	}

	/**
	 * Selects an item that a module shows with {@link ModelItemSelectionMessage.NavigatorSelectionStrategy#FORCE_SELECT}.
	 */
	@Handler
	public void handleModelItemSelection( ModelItemSelectionMessage message )
	{
		if( message.getSource() != this
				&& message.getStrategy() == ModelItemSelectionMessage.NavigatorSelectionStrategy.FORCE_SELECT
				&& message.getItemSelected() != getSelectedItem() )
			selectModelItem( message.getItemSelected() );
	}

	/**
	 * A project opened or reloaded (its items built anew) is selected anew, if it is the one selected.
	 */
	@Handler
	public void handleTreeChange( NavigatorTreeChangeMessage message )
	{
		if( message.getModelItem() instanceof Project )
			selectAnew( message.getModelItem() );
	}

	/**
	 * The host replaces a project's node when it closes, opens or reloads: the selected one is selected anew, so the
	 * menus and the desktop follow its new state.
	 */
	private void selectAnew( final ModelItem modelItem )
	{
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				if( mainTree.getSelectionCount() == 1 && getSelectedItem() == modelItem )
				{
					mainTree.clearSelection();
					mainTree.setSelectionPath( getTreePath( modelItem ) );
				}
			}
		} );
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
		return treeModel.getTreePath( modelItem );
	}

	public void selectWorkspace( Workspace workspace )
	{
		selectModelItem( workspace );
	}

	/**
	 * Selects the item (unless it is selected already, maybe with others) and scrolls to it.
	 */
	public void selectModelItem( ModelItem modelItem )
	{
		TreePath path = getTreePath( modelItem );
		if( !mainTree.isPathSelected( path ) )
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
