// Stand-in for the SoapUI host core: a tree of the workspace's projects and items, as the navigator shows them.
package com.eviware.soapui.ui;

import javax.swing.JTree;

import com.eviware.soapui.model.tree.SoapUITreeModel;
import com.eviware.soapui.model.workspace.Workspace;

public class NavigatorTree extends JTree
{
	/**
	 * @param projectLabel a label for the projects (unused by this tree's rendering)
	 */
	public NavigatorTree( Workspace workspace, String projectLabel, NavigatorModelItemFilter filter )
	{
		super( new SoapUITreeModel( workspace, filter ) );
	}

	/**
	 * Expands every node that is shown now (not the nodes that expanding reveals).
	 */
	public void expandCurrentlyVisibleNodes()
	{
		for( int row = getRowCount() - 1; row >= 0; row-- )
			expandRow( row );
	}
}
