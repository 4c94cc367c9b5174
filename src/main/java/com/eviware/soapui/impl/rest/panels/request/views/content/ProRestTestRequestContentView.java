/*
 * Builds the REST test request content view as the parent does, then replaces the editor for
 * String cells in the parameters table with an undoable text field that offers property expansion
 * for the current request through a popup.
 */
package com.eviware.soapui.impl.rest.panels.request.views.content;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;

import javax.swing.DefaultCellEditor;

public class ProRestTestRequestContentView extends RestTestRequestContentView {

    public ProRestTestRequestContentView(AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor httpRequestMessageEditor, RestRequestInterface restRequest) {
        super(httpRequestMessageEditor, restRequest);
    }

    @Override
    protected void buildComponent() {
        super.buildComponent();
        final JUndoableTextField textField = new JUndoableTextField(true);
        PropertyExpansionPopupListener.enable(textField, getRestRequest());
        // The editor is registered by column class, so every String-typed column of the inner
        // table uses it unless a column sets its own editor.
        getParamsTable().getParamsTable().setDefaultEditor(String.class, new DefaultCellEditor(textField));
    }
}
