package com.welvitro.ready.core.event;

import com.eviware.soapui.model.ModelItem;

/**
 * Posted when a model item is deleted, so that views holding it let it go.
 */
public class ModelItemDeletionMessage implements ReadyApiMessage
{
	private final ModelItem itemDeleted;

	public ModelItemDeletionMessage( ModelItem itemDeleted )
	{
		this.itemDeleted = itemDeleted;
	}

	public ModelItem getItemDeleted()
	{
		return itemDeleted;
	}
}
