// Stand-in for the SoapUI host core: one view (a tab) of an editor's document.
package com.eviware.soapui.support.editor;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public interface EditorView<T extends EditorDocument>
{
	public String getViewId();

	public String getTitle();

	public JComponent getComponent();

	public T getDocument();

	public void setDocument( T document );

	public void documentUpdated();

	public boolean activate( EditorLocation<T> location );

	public boolean deactivate();

	public void setLocation( EditorLocation<T> location );

	public EditorLocation<T> getEditorLocation();

	public void addLocationListener( EditorLocationListener<T> listener );

	public void removeLocationListener( EditorLocationListener<T> listener );

	public boolean saveDocument( boolean force );

	public void setEditable( boolean enabled );

	public boolean isInspectable();

	public void addPropertyChangeListener( PropertyChangeListener listener );

	public void removePropertyChangeListener( PropertyChangeListener listener );

	public void release();
}
