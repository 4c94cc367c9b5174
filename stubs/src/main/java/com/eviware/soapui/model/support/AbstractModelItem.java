// Stand-in for the SoapUI host core: base model item with property change support.
package com.eviware.soapui.model.support;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.List;

import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.core.event.ReadyApiMessage;

public abstract class AbstractModelItem implements ModelItem
{
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );

	public void addPropertyChangeListener( String propertyName, PropertyChangeListener listener )
	{
		propertyChangeSupport.addPropertyChangeListener( propertyName, listener );
	}

	public void addPropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.addPropertyChangeListener( listener );
	}

	public void removePropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.removePropertyChangeListener( listener );
	}

	public void removePropertyChangeListener( String propertyName, PropertyChangeListener listener )
	{
		propertyChangeSupport.removePropertyChangeListener( propertyName, listener );
	}

	public void notifyPropertyChanged( String name, Object oldValue, Object newValue )
	{
		propertyChangeSupport.firePropertyChange( name, oldValue, newValue );
	}

	public void notifyPropertyChanged( String name, int oldValue, int newValue )
	{
		propertyChangeSupport.firePropertyChange( name, oldValue, newValue );
	}

	public void notifyPropertyChanged( String name, boolean oldValue, boolean newValue )
	{
		propertyChangeSupport.firePropertyChange( name, oldValue, newValue );
	}

	public void fireIndexedPropertyChange( String name, int index, Object oldValue, Object newValue )
	{
		propertyChangeSupport.fireIndexedPropertyChange( name, index, oldValue, newValue );
	}

	/**
	 * The message a model item posts about its own events; none by default.
	 */
	protected ReadyApiMessage createEventBusMessage( String eventName, Object sender, Object data )
	{
		return null;
	}

	public List<? extends ModelItem> getChildren()
	{
		return Collections.emptyList();
	}

	public String getDescription()
	{
		return null;
	}
}
