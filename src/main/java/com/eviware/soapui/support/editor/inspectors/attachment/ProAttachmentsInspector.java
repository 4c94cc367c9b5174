/*
 * Attachments inspector subclass that adds no behaviour of its own; it exists to be built by the
 * matching factory.
 */
package com.eviware.soapui.support.editor.inspectors.attachment;

import com.eviware.soapui.impl.wsdl.AttachmentContainer;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.inspectors.attachments.AttachmentsInspector;
import com.eviware.soapui.support.editor.xml.XmlDocument;

public class ProAttachmentsInspector extends AttachmentsInspector {

    public ProAttachmentsInspector(AttachmentContainer modelItem) {
        super(modelItem);
    }

    @Override
    public boolean isEnabledFor(EditorView<XmlDocument> view) {
        // Delegates unchanged, so enablement is exactly the superclass's decision.
        return super.isEnabledFor(view);
    }
}
