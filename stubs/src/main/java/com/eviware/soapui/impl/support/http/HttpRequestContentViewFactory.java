// Stand-in for the SoapUI host core: makes the content view of the request editor of an HTTP request.
package com.eviware.soapui.impl.support.http;

import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;

public class HttpRequestContentViewFactory implements RequestEditorViewFactory
{
	public String getViewId()
	{
		return HttpRequestContentView.VIEW_ID;
	}

	public EditorView<?> createRequestEditorView( Editor<?> editor, ModelItem modelItem )
	{
		if( editor instanceof AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor
				&& modelItem instanceof HttpRequestInterface )
			return new HttpRequestContentView( ( AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor )editor,
					( HttpRequestInterface<?> )modelItem );
		return null;
	}
}
