// Stand-in for the SoapUI host core: the history of what was opened on the desktop, which the navigator steps through.
package com.eviware.soapui.ui.desktop;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.model.ModelItem;

public class DesktopHistory
{
	private static final DesktopHistory INSTANCE = new DesktopHistory();

	private final List<Object> entries = new ArrayList<Object>();

	public static DesktopHistory instance()
	{
		return INSTANCE;
	}

	public void addEntry( ModelItem modelItem )
	{
		entries.add( modelItem );
	}

	public void addEntry( DesktopPanel desktopPanel )
	{
		entries.add( desktopPanel );
	}
}
