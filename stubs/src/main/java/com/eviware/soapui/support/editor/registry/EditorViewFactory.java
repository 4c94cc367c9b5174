// Stand-in for the SoapUI host core: a factory of one kind of editor view, known by its view id.
package com.eviware.soapui.support.editor.registry;

public interface EditorViewFactory
{
	public String getViewId();
}
