// Stand-in for the SoapUI host core: an object that notifies property changes.
package com.eviware.soapui.support;

import java.beans.PropertyChangeListener;

public interface PropertyChangeNotifier
{
	public void addPropertyChangeListener( String propertyName, PropertyChangeListener listener );

	public void addPropertyChangeListener( PropertyChangeListener listener );

	public void removePropertyChangeListener( PropertyChangeListener listener );

	public void removePropertyChangeListener( String propertyName, PropertyChangeListener listener );
}
