// Stand-in for the SoapUI host core: drag and drop of the model items in the navigator's tree.
package com.eviware.soapui.support.dnd;

import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.tree.TreePath;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.ui.Navigator;

public class NavigatorDragAndDropable implements SoapUIDragAndDropable<ModelItem>
{
	private final Navigator navigator;

	public NavigatorDragAndDropable( Navigator navigator )
	{
		this.navigator = navigator;
	}

	public JComponent getComponent()
	{
		return navigator.getMainTree();
	}

	public ModelItem getModelItemForLocation( int x, int y )
	{
		TreePath path = navigator.getMainTree().getPathForLocation( x, y );
		return path == null ? null : ( ( SoapUITreeNode )path.getLastPathComponent() ).getModelItem();
	}

	public Rectangle getModelItemBounds( ModelItem modelItem )
	{
		return navigator.getMainTree().getPathBounds( navigator.getTreePath( modelItem ) );
	}
}
