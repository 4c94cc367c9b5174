package com.eviware.soapui.ui;

import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.core.event.ReadyApiMessage;

/**
 * Asks the panel of the model item to mark one of its tabs with the number of problems found there.
 */
public class ShowTabProblemBadgeMessage implements ReadyApiMessage
{
	private final ModelItem owner;
	private final String tabTitle;
	private final int problemCount;
	private final boolean error;

	public ShowTabProblemBadgeMessage( ModelItem owner, String tabTitle, int problemCount, boolean error )
	{
		this.owner = owner;
		this.tabTitle = tabTitle;
		this.problemCount = problemCount;
		this.error = error;
	}

	public ModelItem getOwner()
	{
		return owner;
	}

	public String getTabTitle()
	{
		return tabTitle;
	}

	public int getProblemCount()
	{
		return problemCount;
	}

	public boolean isError()
	{
		return error;
	}
}
