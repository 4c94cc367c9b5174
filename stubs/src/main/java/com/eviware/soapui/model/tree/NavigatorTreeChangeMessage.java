// Stand-in for the SoapUI host core: tells the navigator that its tree (or a node of it) changed.
package com.eviware.soapui.model.tree;

import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.core.event.ReadyApiMessage;

public class NavigatorTreeChangeMessage implements ReadyApiMessage
{
	public enum ChangeType
	{
		TREE_CHANGED, NODE_CHANGED
	}

	private final ModelItem modelItem;
	private final ChangeType changeType;

	public NavigatorTreeChangeMessage( ModelItem modelItem, ChangeType changeType )
	{
		this.modelItem = modelItem;
		this.changeType = changeType;
	}

	public ModelItem getModelItem()
	{
		return modelItem;
	}

	public ChangeType getChangeType()
	{
		return changeType;
	}
}
