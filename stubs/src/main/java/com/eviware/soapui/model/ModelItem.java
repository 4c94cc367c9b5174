// Stand-in for the SoapUI host core: an item of the project model.
package com.eviware.soapui.model;

import java.util.List;

import javax.swing.ImageIcon;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.PropertyChangeNotifier;

public interface ModelItem extends PropertyChangeNotifier
{
	public static final String NAME_PROPERTY = ModelItem.class.getName() + "@name";

	public static final String LABEL_PROPERTY = ModelItem.class.getName() + "@label";

	public String getName();

	public String getId();

	public ImageIcon getIcon();

	public String getDescription();

	public Settings getSettings();

	public List<? extends ModelItem> getChildren();

	public ModelItem getParent();
}
