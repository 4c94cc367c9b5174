// Stand-in for the SoapUI host core: an inspector, a titled component shown as a tab of an inspector panel.
package com.eviware.soapui.support.components;

import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public interface Inspector
{
	public static final String TITLE_PROPERTY = Inspector.class.getName() + "@title";
	public static final String DESCRIPTION_PROPERTY = Inspector.class.getName() + "@description";
	public static final String ICON_PROPERTY = Inspector.class.getName() + "@icon";
	public static final String ENABLED_PROPERTY = Inspector.class.getName() + "@enabled";

	public JComponent getComponent();

	public String getTitle();

	public String getDescription();

	public ImageIcon getIcon();

	public String getInspectorId();

	public boolean isEnabled();

	public void activate();

	public void deactivate();

	public void release();

	public void addPropertyChangeListener( PropertyChangeListener listener );

	public void removePropertyChangeListener( PropertyChangeListener listener );
}
