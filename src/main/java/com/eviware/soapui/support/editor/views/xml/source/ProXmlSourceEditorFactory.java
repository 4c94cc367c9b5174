/*
 * Extends the base source-view factory with license-gated "Source" views. WsdlRequest requests and
 * responses get the subclass views when userHasAccessToSoapUING passes. Mock responses that pass
 * their own access check get a source editor with a property-expansion popup on its input area.
 * Every case not taken falls back to the inherited factory method, so the base behaviour stays in
 * effect for unlicensed users and other item types.
 */
package com.eviware.soapui.support.editor.views.xml.source;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.XmlEditorView;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;

public class ProXmlSourceEditorFactory extends XmlSourceEditorViewFactory implements RequestEditorViewFactory, ResponseEditorViewFactory {
    public XmlEditorView createEditorView(XmlEditor editor) {
        // Builds a response source view with no request behind it.
        return new ProResponseXmlSourceEditorView(editor, null);
    }

    @Override
    public String getViewId() {
        return "Source";
    }

    @Override
    public EditorView<?> createRequestEditorView(Editor<?> editor, ModelItem modelItem) {
        // Both the license check and the type test must pass, otherwise the inherited request
        // factory decides.
        if (LicenseCheckUtils.userHasAccessToSoapUING() && modelItem instanceof WsdlRequest) {
            return new ProRequestXmlSourceEditorView((XmlEditor) editor, (WsdlRequest) modelItem);
        }
        return super.createRequestEditorView(editor, modelItem);
    }

    @Override
    public EditorView<?> createResponseEditorView(final Editor<?> editor, ModelItem modelItem) {
        if (modelItem instanceof WsdlRequest) {
            if (LicenseCheckUtils.userHasAccessToSoapUING()) {
                return new ProResponseXmlSourceEditorView((XmlEditor) editor, (WsdlRequest) modelItem);
            }
        }

        if (modelItem instanceof WsdlMockResponse) {
            // Access is decided per mock response by passing that response to the check.
            if (LicenseCheckUtils.userHasAccessToMockResponse(((WsdlMockResponse) modelItem))) {
                return new WsdlMockResponseXmlSourceEditor((XmlEditor) editor, (WsdlMockResponse) modelItem) {
                    @Override
                    protected void buildUI() {
                        // The property-expansion popup is enabled only after the inherited UI has
                        // been built, and release disables it again after the inherited release
                        // runs.
                        super.buildUI();
                        PropertyExpansionPopupListener.enable(getInputArea(), getMockResponse());
                    }

                    @Override
                    public void release() {
                        super.release();
                        PropertyExpansionPopupListener.disable(getInputArea());
                    }
                };
            }
        }

        return super.createResponseEditorView(editor, modelItem);
    }
}
