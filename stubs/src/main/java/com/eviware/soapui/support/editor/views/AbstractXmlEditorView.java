// Stand-in for the SoapUI host core: the base of the views of an XML editor: title, id and the document shown.
package com.eviware.soapui.support.editor.views;

import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public abstract class AbstractXmlEditorView<T extends XmlDocument> implements EditorView<T>
{
	private final String title;
	private final XmlEditor<T> editor;
	private final String viewId;
	private T document;

	public AbstractXmlEditorView( String title, XmlEditor<T> editor, String viewId )
	{
		this.title = title;
		this.editor = editor;
		this.viewId = viewId;
	}

	public String getTitle()
	{
		return title;
	}

	public String getViewId()
	{
		return viewId;
	}

	public XmlEditor<T> getEditor()
	{
		return editor;
	}

	public T getDocument()
	{
		return document;
	}

	public void setDocument( T document )
	{
		this.document = document;
	}
}
