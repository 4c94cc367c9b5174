// Stand-in for the SoapUI host core: an inspector that shows a given component.
package com.eviware.soapui.support.components;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class JComponentInspector<T extends JComponent> implements Inspector
{
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );
	private final T component;
	private String title;
	private String description;
	private ImageIcon icon;
	private boolean enabled;

	public JComponentInspector( T component, String title, String description, boolean enabled )
	{
		this.component = component;
		this.title = title;
		this.description = description;
		this.enabled = enabled;
	}

	public T getComponent()
	{
		return component;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle( String title )
	{
		String old = this.title;
		this.title = title;
		propertyChangeSupport.firePropertyChange( TITLE_PROPERTY, old, title );
	}

	public String getDescription()
	{
		return description;
	}

	public ImageIcon getIcon()
	{
		return icon;
	}

	public void setIcon( ImageIcon icon )
	{
		ImageIcon old = this.icon;
		this.icon = icon;
		propertyChangeSupport.firePropertyChange( ICON_PROPERTY, old, icon );
	}

	public String getInspectorId()
	{
		return title;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled( boolean enabled )
	{
		boolean old = this.enabled;
		this.enabled = enabled;
		propertyChangeSupport.firePropertyChange( ENABLED_PROPERTY, old, enabled );
	}

	public void activate()
	{
	}

	public void deactivate()
	{
	}

	public void release()
	{
	}

	public void addPropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.addPropertyChangeListener( listener );
	}

	public void removePropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.removePropertyChangeListener( listener );
	}
}
