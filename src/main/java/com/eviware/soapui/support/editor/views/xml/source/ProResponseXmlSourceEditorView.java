/*
 * Response source view for a WsdlRequest, which only passes its editor and request to the
 * inherited WsdlResponseXmlSourceEditor.
 */
package com.eviware.soapui.support.editor.views.xml.source;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public class ProResponseXmlSourceEditorView extends XmlSourceEditorViewFactory.WsdlResponseXmlSourceEditor {
    public ProResponseXmlSourceEditorView(XmlEditor editor, WsdlRequest request) {
        super(editor, request);
    }

}
