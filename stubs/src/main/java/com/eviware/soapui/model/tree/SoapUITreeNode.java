// Stand-in for the SoapUI host core: a node of the navigator's tree.
package com.eviware.soapui.model.tree;

import com.eviware.soapui.model.ModelItem;

public interface SoapUITreeNode
{
	public ModelItem getModelItem();
}
