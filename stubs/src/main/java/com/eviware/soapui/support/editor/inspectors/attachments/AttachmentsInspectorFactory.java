// Stand-in for the SoapUI host core: the factory of attachments inspectors, with the attachment containers of received messages.
package com.eviware.soapui.support.editor.inspectors.attachments;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.AttachmentContainer;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.support.MessageExchangeModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;

public abstract class AttachmentsInspectorFactory implements RequestInspectorFactory, ResponseInspectorFactory
{
	public static final String INSPECTOR_ID = "Attachments";

	public String getInspectorId()
	{
		return INSPECTOR_ID;
	}

	/**
	 * The attachments of the request that a mock response answered.
	 */
	public static class MockRequestAttachmentsContainer implements AttachmentContainer
	{
		/**
		 * @param mockResponse the response that answered the request
		 */
		public MockRequestAttachmentsContainer( WsdlMockResponse mockResponse )
		{
		}

		/**
		 * The stand-in mock engine receives no requests, so there are none.
		 */
		public Attachment[] getAttachments()
		{
			return new Attachment[0];
		}
	}

	/**
	 * The attachments of the last response of a request.
	 */
	public static class ResponseAttachmentsContainer implements AttachmentContainer
	{
		private final AbstractHttpRequest<?> request;

		public ResponseAttachmentsContainer( AbstractHttpRequest<?> request )
		{
			this.request = request;
		}

		public Attachment[] getAttachments()
		{
			HttpResponse response = request.getResponse();
			return response == null ? new Attachment[0] : response.getAttachments();
		}
	}

	/**
	 * The attachments of the request of a recorded message exchange.
	 */
	public static class WsdlMessageExchangeRequestAttachmentsContainer implements AttachmentContainer
	{
		private final MessageExchangeModelItem modelItem;

		public WsdlMessageExchangeRequestAttachmentsContainer( MessageExchangeModelItem modelItem )
		{
			this.modelItem = modelItem;
		}

		public Attachment[] getAttachments()
		{
			return modelItem.getMessageExchange().getRequestAttachments();
		}
	}

	/**
	 * The attachments of the response of a recorded message exchange.
	 */
	public static class WsdlMessageExchangeResponseAttachmentsContainer implements AttachmentContainer
	{
		private final MessageExchangeModelItem modelItem;

		public WsdlMessageExchangeResponseAttachmentsContainer( MessageExchangeModelItem modelItem )
		{
			this.modelItem = modelItem;
		}

		public Attachment[] getAttachments()
		{
			return modelItem.getMessageExchange().getResponseAttachments();
		}
	}
}
