// Stand-in for the SoapUI host core: an editor of an XML document.
package com.eviware.soapui.support.editor.xml;

import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.views.xml.source.XmlSourceEditorView;

public class XmlEditor<T extends XmlDocument> extends Editor<T>
{
	public XmlEditor( T document )
	{
		super( document );
	}

	/**
	 * The view with id "Source", if it is an XML source view
	 */
	public XmlSourceEditorView<?> getSourceEditor()
	{
		Object view = getView( "Source" );
		return view instanceof XmlSourceEditorView ? ( XmlSourceEditorView<?> )view : null;
	}
}
