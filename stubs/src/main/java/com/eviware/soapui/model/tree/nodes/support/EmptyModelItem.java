// Stand-in for the SoapUI host core: a model item with only a name and an icon, shown where no item exists.
package com.eviware.soapui.model.tree.nodes.support;

import javax.swing.ImageIcon;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;

public class EmptyModelItem extends AbstractModelItem
{
	private final String name;
	private final ImageIcon icon;

	public EmptyModelItem( String name, ImageIcon icon )
	{
		this.name = name;
		this.icon = icon;
	}

	public String getName()
	{
		return name;
	}

	public String getId()
	{
		return name;
	}

	public ImageIcon getIcon()
	{
		return icon;
	}

	public Settings getSettings()
	{
		return null;
	}

	public ModelItem getParent()
	{
		return null;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
