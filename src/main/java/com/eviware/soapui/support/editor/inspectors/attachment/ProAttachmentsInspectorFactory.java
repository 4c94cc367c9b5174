package com.eviware.soapui.support.editor.inspectors.attachment;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.wsdl.AttachmentContainer;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.support.MessageExchangeModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.inspectors.attachments.AttachmentsInspectorFactory;

/**
 * Chooses the attachment container that backs an attachments inspector for request and response
 * editors, based on the kind of model item. Branches are tried in order and the first match wins.
 * A null return means no inspector is created for that item.
 */
public class ProAttachmentsInspectorFactory extends AttachmentsInspectorFactory {
    @Override
    public EditorInspector createRequestInspector(Editor<?> editor, ModelItem modelItem) {
        // HTTP requests are themselves attachment containers on the request side, so they are cast
        // directly rather than wrapped.
        if (modelItem instanceof AbstractHttpRequestInterface<?>)
            return new ProAttachmentsInspector((AttachmentContainer) modelItem);
        else if (modelItem instanceof WsdlMockResponse) {
            // A mock response's request-side attachments come through a wrapping container, while
            // its response side uses the mock response itself.
            return new ProAttachmentsInspector(new MockRequestAttachmentsContainer((WsdlMockResponse) modelItem));
        } else if (hasRequestAttachments(modelItem)) {
            // Message exchange items get an inspector only when they actually carry request
            // attachments; an exchange with zero attachments yields null.
            return new ProAttachmentsInspector(new WsdlMessageExchangeRequestAttachmentsContainer(
                    (MessageExchangeModelItem) modelItem));
        } else
            return null;
    }

    @Override
    public EditorInspector createResponseInspector(Editor<?> editor, ModelItem modelItem) {
        // On the response side, HTTP requests are wrapped in ResponseAttachmentsContainer so the
        // inspector shows the response's attachments.
        if (modelItem instanceof AbstractHttpRequestInterface<?>)
            return new ProAttachmentsInspector(new ResponseAttachmentsContainer((AbstractHttpRequest<?>) modelItem));
        else if (modelItem instanceof WsdlMockResponse) {
            return new ProAttachmentsInspector((WsdlMockResponse) modelItem);
        } else if (hasResponseAttachments(modelItem)) {
            return new ProAttachmentsInspector(new WsdlMessageExchangeResponseAttachmentsContainer(
                    (MessageExchangeModelItem) modelItem));
        } else
            return null;
    }

    /**
     * False for any item that is not a MessageExchangeModelItem, for a null exchange, and for a
     * null or empty attachment array.
     */
    private boolean hasRequestAttachments(ModelItem modelItem) {
        if (!(modelItem instanceof MessageExchangeModelItem)) {
            return false;
        }
        MessageExchange messageExchange = ((MessageExchangeModelItem) modelItem).getMessageExchange();
        return messageExchange != null && messageExchange.getRequestAttachments() != null
                && messageExchange.getRequestAttachments().length > 0;
    }

    /**
     * Mirrors hasRequestAttachments but reads the exchange's response attachments instead.
     */
    private boolean hasResponseAttachments(ModelItem modelItem) {
        if (!(modelItem instanceof MessageExchangeModelItem)) {
            return false;
        }
        MessageExchange messageExchange = ((MessageExchangeModelItem) modelItem).getMessageExchange();
        return messageExchange != null && messageExchange.getResponseAttachments() != null
                && messageExchange.getResponseAttachments().length > 0;
    }
}
