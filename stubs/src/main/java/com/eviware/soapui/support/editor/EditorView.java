// Stand-in for the SoapUI host core: one view (a tab) of an editor's document.
package com.eviware.soapui.support.editor;

import javax.swing.JComponent;

public interface EditorView<T>
{
	public String getViewId();

	public String getTitle();

	public JComponent getComponent();

	public void setDocument( T document );
}
