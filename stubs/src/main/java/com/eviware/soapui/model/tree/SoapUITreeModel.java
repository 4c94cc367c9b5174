// Stand-in for the SoapUI host core: the navigator's tree model: the workspace, its projects and their children.
package com.eviware.soapui.model.tree;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import net.engio.mbassy.listener.Handler;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.iface.InterfaceListener;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.mock.MockServiceListener;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteListener;
import com.eviware.soapui.model.tree.nodes.WorkspaceTreeNode;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.model.workspace.WorkspaceListener;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.ui.NavigatorModelItemFilter;
import com.welvitro.ready.core.ReadyApiCoreModule;

/**
 * The children of a node are read from its model item when the tree first asks for them; the tree is then told of
 * each change (items added, removed or moved) that the workspace, projects, test suites and virts report, or that a
 * {@link NavigatorTreeChangeMessage} announces.
 */
public class SoapUITreeModel implements TreeModel
{
	private final WorkspaceTreeNode root;
	private final NavigatorModelItemFilter filter;
	private final List<TreeModelListener> listeners = new ArrayList<TreeModelListener>();
	private final Map<Object, List<Object>> shownChildren = new HashMap<Object, List<Object>>();
	private final ModelListener modelListener = new ModelListener();
	private boolean showProperties;

	public SoapUITreeModel( Workspace workspace, NavigatorModelItemFilter filter )
	{
		this.root = new WorkspaceTreeNode( workspace );
		this.filter = filter;
		ReadyApiCoreModule.getEventBus().register( this );
	}

	/**
	 * Shows or hides the properties of property holders as leaves of the tree.
	 */
	public void setShowProperties( boolean showProperties )
	{
		this.showProperties = showProperties;
		shownChildren.clear();
		fireTreeStructureChanged( new TreePath( root ) );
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

	/**
	 * The path from the root down to the item's node, following the items' parents.
	 */
	public TreePath getTreePath( ModelItem modelItem )
	{
		LinkedList<Object> path = new LinkedList<Object>();
		for( ModelItem item = modelItem; item != null && item != root.getModelItem(); item = item.getParent() )
			path.addFirst( getTreeNode( item ) );
		path.addFirst( root );
		return new TreePath( path.toArray() );
	}

	/**
	 * The children the tree was last told of; the first time, those of the node's model item now.
	 */
	private List<Object> getChildren( Object parent )
	{
		List<Object> children = shownChildren.get( parent );
		if( children == null && parent instanceof SoapUITreeNode && !( parent instanceof PropertyTreeNode ) )
		{
			children = readChildren( parent );
			shownChildren.put( parent, children );
			modelListener.listenTo( ( ( SoapUITreeNode )parent ).getModelItem() );
		}
		return children == null ? new ArrayList<Object>() : children;
	}

	private List<Object> readChildren( Object parent )
	{
		List<Object> children = new ArrayList<Object>();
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
		{
			children.add( new ModelItemTreeNode( modelItem ) );
			modelListener.listenToName( modelItem );
		}
	}

	/**
	 * Reads again the children of every node the tree has asked about and tells the tree what was removed and what
	 * was added (or that a node's children were reordered).
	 */
	public void refresh()
	{
		if( !SwingUtilities.isEventDispatchThread() )
		{
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					refresh();
				}
			} );
			return;
		}
		refresh( new TreePath( root ) );
	}

	private void refresh( TreePath path )
	{
		Object parent = path.getLastPathComponent();
		List<Object> shown = shownChildren.get( parent );
		if( shown == null )
			return;
		List<Object> now = readChildren( parent );

		List<Object> kept = new ArrayList<Object>( shown );
		kept.retainAll( now );
		List<Object> removed = new ArrayList<Object>( shown );
		removed.removeAll( now );
		shownChildren.put( parent, kept );
		if( !removed.isEmpty() )
		{
			int[] indices = new int[removed.size()];
			for( int i = 0; i < indices.length; i++ )
			{
				indices[i] = shown.indexOf( removed.get( i ) );
				forget( removed.get( i ) );
			}
			fireTreeNodesRemoved( new TreeModelEvent( this, path, indices, removed.toArray() ) );
		}

		List<Object> added = new ArrayList<Object>( now );
		added.removeAll( kept );
		List<Object> order = new ArrayList<Object>( now );
		order.retainAll( kept );
		shownChildren.put( parent, now );
		if( !order.equals( kept ) )
			fireTreeStructureChanged( path );
		else if( !added.isEmpty() )
		{
			int[] indices = new int[added.size()];
			for( int i = 0; i < indices.length; i++ )
				indices[i] = now.indexOf( added.get( i ) );
			fireTreeNodesInserted( new TreeModelEvent( this, path, indices, added.toArray() ) );
		}

		for( Object child : now )
			refresh( path.pathByAddingChild( child ) );
	}

	private void forget( Object node )
	{
		List<Object> children = shownChildren.remove( node );
		if( children != null )
			for( Object child : children )
				forget( child );
	}

	@Handler
	public void handleTreeChange( NavigatorTreeChangeMessage message )
	{
		refresh();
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

	private void fireTreeStructureChanged( TreePath path )
	{
		TreeModelEvent event = new TreeModelEvent( this, path );
		for( TreeModelListener listener : new ArrayList<TreeModelListener>( listeners ) )
			listener.treeStructureChanged( event );
	}

	/**
	 * Tells the tree that the item's node shows another name.
	 */
	private void fireTreeNodeChanged( ModelItem modelItem )
	{
		TreePath path = getTreePath( modelItem );
		Object node = path.getLastPathComponent();
		int index = getIndexOfChild( path.getParentPath().getLastPathComponent(), node );
		if( index < 0 )
			return;
		TreeModelEvent event = new TreeModelEvent( this, path.getParentPath(), new int[] { index }, new Object[] { node } );
		for( TreeModelListener listener : new ArrayList<TreeModelListener>( listeners ) )
			listener.treeNodesChanged( event );
	}

	private void fireTreeNodesRemoved( TreeModelEvent event )
	{
		for( TreeModelListener listener : new ArrayList<TreeModelListener>( listeners ) )
			listener.treeNodesRemoved( event );
	}

	private void fireTreeNodesInserted( TreeModelEvent event )
	{
		for( TreeModelListener listener : new ArrayList<TreeModelListener>( listeners ) )
			listener.treeNodesInserted( event );
	}

	/**
	 * Hears the workspace, projects, interfaces, test suites and virts whose children the tree shows, and refreshes the tree on
	 * each change they report; hears the shown items' names.
	 */
	private class ModelListener implements WorkspaceListener, ProjectListener, TestSuiteListener, MockServiceListener,
			InterfaceListener, PropertyChangeListener
	{
		private final List<ModelItem> heard = new ArrayList<ModelItem>();
		private final List<ModelItem> named = new ArrayList<ModelItem>();

		void listenToName( ModelItem modelItem )
		{
			if( !named.contains( modelItem ) )
			{
				named.add( modelItem );
				modelItem.addPropertyChangeListener( ModelItem.NAME_PROPERTY, this );
			}
		}

		public void propertyChange( final PropertyChangeEvent event )
		{
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					fireTreeNodeChanged( ( ModelItem )event.getSource() );
				}
			} );
		}

		void listenTo( ModelItem modelItem )
		{
			if( heard.contains( modelItem ) )
				return;
			heard.add( modelItem );
			if( modelItem instanceof Workspace )
				( ( Workspace )modelItem ).addWorkspaceListener( this );
			else if( modelItem instanceof Project )
				( ( Project )modelItem ).addProjectListener( this );
			else if( modelItem instanceof TestSuite )
				( ( TestSuite )modelItem ).addTestSuiteListener( this );
			else if( modelItem instanceof GenericMockService )
				( ( GenericMockService )modelItem ).addMockServiceListener( this );
			else if( modelItem instanceof Interface )
				( ( Interface )modelItem ).addInterfaceListener( this );
		}

		public void projectAdded( Project project )
		{
			refresh();
		}

		public void projectRemoved( Project project )
		{
			refresh();
		}

		public void projectClosed( Project project )
		{
			refresh();
		}

		public void workspaceSwitched( Workspace workspace )
		{
			refresh();
		}

		public void testSuiteAdded( TestSuite testSuite )
		{
			refresh();
		}

		public void testSuiteRemoved( TestSuite testSuite )
		{
			refresh();
		}

		public void testSuiteMoved( TestSuite testSuite, int index, int offset )
		{
			refresh();
		}

		public void interfaceAdded( Interface iface )
		{
			refresh();
		}

		public void interfaceRemoved( Interface iface )
		{
			refresh();
		}

		public void interfaceUpdated( Interface iface )
		{
			refresh();
		}

		public void environmentAdded( Environment environment )
		{
		}

		public void environmentRemoved( Environment environment, int index )
		{
		}

		public void environmentRenamed( Environment environment, String oldName, String newName )
		{
		}

		public void environmentSwitched( Environment environment )
		{
		}

		public void mockServiceAdded( MockService mockService )
		{
			refresh();
		}

		public void mockServiceRemoved( MockService mockService )
		{
			refresh();
		}

		public void testCaseAdded( TestCase testCase )
		{
			refresh();
		}

		public void testCaseRemoved( TestCase testCase )
		{
			refresh();
		}

		public void testCaseMoved( TestCase testCase, int index, int offset )
		{
			refresh();
		}

		public void testStepAdded( TestStep testStep, int index )
		{
			refresh();
		}

		public void testStepRemoved( TestStep testStep, int index )
		{
			refresh();
		}

		public void testStepMoved( TestStep testStep, int fromIndex, int offset )
		{
			refresh();
		}

		public void loadTestAdded( LoadTest loadTest )
		{
			refresh();
		}

		public void loadTestRemoved( LoadTest loadTest )
		{
			refresh();
		}

		public void securityTestAdded( SecurityTest securityTest )
		{
			refresh();
		}

		public void mockOperationAdded( MockOperation operation )
		{
			refresh();
		}

		public void mockOperationRemoved( MockOperation operation )
		{
			refresh();
		}

		public void mockResponseAdded( MockResponse response )
		{
			refresh();
		}

		public void mockResponseRemoved( MockResponse response )
		{
			refresh();
		}

		public void operationAdded( Operation operation )
		{
			refresh();
		}

		public void operationUpdated( Operation operation )
		{
			refresh();
		}

		public void operationRemoved( Operation operation )
		{
			refresh();
		}

		public void operationMoved( Operation operation, int index, int offset )
		{
			refresh();
		}

		public void requestAdded( Request request )
		{
			refresh();
		}

		public void requestRemoved( Request request )
		{
			refresh();
		}

		public void methodAdded( RestMethod method )
		{
			refresh();
		}

		public void methodRemoved( RestMethod method )
		{
			refresh();
		}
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
