// Stand-in for the SoapUI host core: the root node of the navigator's tree, the workspace.
package com.eviware.soapui.model.tree.nodes;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.model.workspace.Workspace;

public class WorkspaceTreeNode implements SoapUITreeNode
{
	private final Workspace workspace;

	public WorkspaceTreeNode( Workspace workspace )
	{
		this.workspace = workspace;
	}

	public ModelItem getModelItem()
	{
		return workspace;
	}

	public String toString()
	{
		return workspace.getName();
	}
}
