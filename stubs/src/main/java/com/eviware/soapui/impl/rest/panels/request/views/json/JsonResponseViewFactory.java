// Stand-in for the SoapUI host core: makes the JSON view of the response editor of an HTTP or REST request.
package com.eviware.soapui.impl.rest.panels.request.views.json;

import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;

public class JsonResponseViewFactory implements RequestEditorViewFactory, ResponseEditorViewFactory
{
	public String getViewId()
	{
		return JsonResponseView.VIEW_ID;
	}

	/**
	 * A request has no JSON response view
	 */
	public EditorView<?> createRequestEditorView( Editor<?> editor, ModelItem modelItem )
	{
		return null;
	}

	public EditorView<?> createResponseEditorView( Editor<?> editor, ModelItem modelItem )
	{
		if( editor instanceof AbstractHttpXmlRequestDesktopPanel.HttpResponseMessageEditor
				&& modelItem instanceof HttpRequestInterface )
			return new JsonResponseView( ( AbstractHttpXmlRequestDesktopPanel.HttpResponseMessageEditor )editor,
					( HttpRequestInterface<?> )modelItem );
		return null;
	}
}
