package com.eviware.soapui.ui;

import com.welvitro.ready.core.event.ReadyApiMessage;

/**
 * Posted on the event bus when an item of the View menu (Navigator, Properties, Inspector...) is checked or unchecked.
 */
public class ToggleViewItemMessage implements ReadyApiMessage
{
	private final String name;
	private final boolean selected;

	public ToggleViewItemMessage( String name, boolean selected )
	{
		this.name = name;
		this.selected = selected;
	}

	public String getName()
	{
		return name;
	}

	public boolean isSelected()
	{
		return selected;
	}
}
