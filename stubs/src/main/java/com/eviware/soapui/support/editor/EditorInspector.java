// Stand-in for the SoapUI host core: an inspector panel beside an editor, following the views' selected location.
package com.eviware.soapui.support.editor;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public interface EditorInspector<T extends EditorDocument> extends EditorLocationListener<T>
{
	public static final String TITLE_PROPERTY = EditorInspector.class.getName() + "@title";
	public static final String ENABLED_PROPERTY = EditorInspector.class.getName() + "@enabled";

	public String getInspectorId();

	public String getTitle();

	public String getDescription();

	public JComponent getComponent();

	public boolean isEnabled();

	public boolean isEnabledFor( EditorView<T> view );

	public void init( Editor<T> editor );

	public void addPropertyChangeListener( PropertyChangeListener listener );

	public void removePropertyChangeListener( PropertyChangeListener listener );

	public void release();
}
