// Stand-in for the SoapUI host core: told when the selected location of an editor view changes.
package com.eviware.soapui.support.editor;

public interface EditorLocationListener<T extends EditorDocument>
{
	public void locationChanged( EditorLocation<T> location );
}
