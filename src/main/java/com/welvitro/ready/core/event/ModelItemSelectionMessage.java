package com.welvitro.ready.core.event;

import com.eviware.soapui.model.ModelItem;

/**
 * Posted when a model item is selected (shown in a module's desktop); the strategy tells navigators whether to select
 * it too.
 */
public class ModelItemSelectionMessage implements ReadyApiMessage
{
	public enum NavigatorSelectionStrategy
	{
		FORCE_SELECT, DO_NOT_PROPAGATE
	}

	private final ModelItem itemSelected;
	private final Object source;
	private final NavigatorSelectionStrategy strategy;

	public ModelItemSelectionMessage( ModelItem itemSelected, Object source, NavigatorSelectionStrategy strategy )
	{
		this.itemSelected = itemSelected;
		this.source = source;
		this.strategy = strategy;
	}

	public ModelItem getItemSelected()
	{
		return itemSelected;
	}

	public Object getSource()
	{
		return source;
	}

	public NavigatorSelectionStrategy getStrategy()
	{
		return strategy;
	}
}
