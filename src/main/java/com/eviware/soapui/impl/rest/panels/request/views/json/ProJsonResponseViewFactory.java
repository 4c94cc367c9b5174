/*
 * Supplies the extended JSON response view when the editor is an HTTP response message editor and
 * the model item is an HTTP request. Any other pair goes to the parent factory unchanged. Only
 * response views are overridden here, so request views come from the inherited code.
 */
package com.eviware.soapui.impl.rest.panels.request.views.json;

import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;

public class ProJsonResponseViewFactory extends JsonResponseViewFactory implements RequestEditorViewFactory, ResponseEditorViewFactory {

    @Override
    public EditorView<?> createResponseEditorView(Editor<?> editor, ModelItem modelItem) {
        if (editor instanceof AbstractHttpXmlRequestDesktopPanel.HttpResponseMessageEditor && modelItem instanceof HttpRequestInterface<?>) {
            return new ProJsonResponseView((AbstractHttpXmlRequestDesktopPanel.HttpResponseMessageEditor) editor, (HttpRequestInterface<?>) modelItem);
        }
        return super.createResponseEditorView(editor, modelItem);
    }

}
