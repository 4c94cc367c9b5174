/*
 * Chooses the request content view for an editor and model item pair. It returns null unless the
 * editor is an HTTP request message editor and the item is an HTTP request. Otherwise it returns
 * the most specific view, and REST test requests are checked before plain REST requests. REST and
 * REST test requests get the views that add the property-expansion cell editor.
 */
package com.eviware.soapui.impl.rest.panels.request.views.content;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.support.http.HttpRequestContentView;
import com.eviware.soapui.impl.support.http.HttpRequestContentViewFactory;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestInterface;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;

public class ProRestRequestContentViewFactory extends HttpRequestContentViewFactory implements RequestEditorViewFactory {

    @Override
    public EditorView<?> createRequestEditorView(Editor<?> editor, ModelItem modelItem) {
        // Both checks must pass before any branch runs, so the editor casts in every branch below
        // cannot fail.
        if (!(editor instanceof AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor) || !(modelItem instanceof HttpRequestInterface)) {
            return null;
        } else if (modelItem instanceof RestTestRequestInterface) {
            return new ProRestTestRequestContentView((AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor) editor, (RestRequestInterface) modelItem);
        } else if (modelItem instanceof RestRequestInterface) {
            return new ProRestRequestContentView((AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor) editor, (RestRequestInterface) modelItem);
        } else {
            // Any other HTTP request falls back to the generic HTTP content view, which lacks the
            // property-expansion cell editor.
            return new HttpRequestContentView((AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor) editor, (HttpRequestInterface) modelItem);
        }
    }
}
