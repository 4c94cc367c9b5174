// Stand-in for the SoapUI host core: a view of an XML editor.
package com.eviware.soapui.support.editor.xml;

import com.eviware.soapui.support.editor.EditorView;

public interface XmlEditorView<T extends XmlDocument> extends EditorView<T>
{
	public XmlEditor<T> getEditor();
}
