// Stand-in for the SoapUI host core: the text that a simple editor shows and hands back when edited.
package com.eviware.soapui.support;

public abstract class AbstractEditorModel
{
	public abstract String getEditorText();

	public abstract void setEditorText( String text );
}
