/*
 * Request source view for a WsdlRequest, which only forwards its editor and request to the
 * inherited WsdlRequestXmlSourceEditor.
 */
package com.eviware.soapui.support.editor.views.xml.source;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public class ProRequestXmlSourceEditorView extends XmlSourceEditorViewFactory.WsdlRequestXmlSourceEditor {
    public ProRequestXmlSourceEditorView(XmlEditor xmlEditor, WsdlRequest modelItem) {
        super(xmlEditor, modelItem);
    }
}
