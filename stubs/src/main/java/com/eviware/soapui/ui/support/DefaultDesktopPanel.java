// Stand-in for the SoapUI host core: a desktop panel that shows a given component, not tied to a model item.
package com.eviware.soapui.ui.support;

import javax.swing.JComponent;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class DefaultDesktopPanel implements DesktopPanel
{
	private final String title;
	private final String description;
	private final JComponent component;

	public DefaultDesktopPanel( String title, String description, JComponent component )
	{
		this.title = title;
		this.description = description;
		this.component = component;
	}

	public String getTitle()
	{
		return title;
	}

	public String getDescription()
	{
		return description;
	}

	public ModelItem getModelItem()
	{
		return null;
	}

	public JComponent getComponent()
	{
		return component;
	}

	/**
	 * Whether the panel shows the given item, so that it closes with it; this panel shows none.
	 */
	public boolean dependsOn( ModelItem modelItem )
	{
		return false;
	}

	public boolean onClose( boolean canCancel )
	{
		return true;
	}
}
