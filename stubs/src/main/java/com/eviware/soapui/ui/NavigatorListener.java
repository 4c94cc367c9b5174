// Stand-in for the SoapUI host core: a listener to the navigator's selection.
package com.eviware.soapui.ui;

import com.eviware.soapui.model.tree.SoapUITreeNode;

public interface NavigatorListener
{
	public void nodeSelected( SoapUITreeNode treeNode );
}
