// Stand-in for the SoapUI host core: told when the content of an editor document changes.
package com.eviware.soapui.support.editor;

public interface EditorDocumentListener
{
	public void documentUpdated( EditorDocument document );
}
