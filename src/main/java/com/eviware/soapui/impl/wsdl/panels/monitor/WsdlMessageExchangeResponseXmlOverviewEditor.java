/*
 * The XML overview view for the response side of a monitored message exchange. It reports a SOAP
 * version only when the exchange's operation is a WsdlOperation, reading it from that operation's
 * interface, and it supplies no message property.
 */
package com.eviware.soapui.impl.wsdl.panels.monitor;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.support.MessageExchangeModelItem;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.editor.views.xml.overview.AbstractXmlOverviewEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public class WsdlMessageExchangeResponseXmlOverviewEditor extends AbstractXmlOverviewEditorView<XmlDocument> {

	private final MessageExchangeModelItem messageExchangeModelItem;

	public WsdlMessageExchangeResponseXmlOverviewEditor(MessageExchangeModelItem messageExchangeModelItem,
			XmlEditor<XmlDocument> xmlEditor) {

		super(xmlEditor);
		this.messageExchangeModelItem = messageExchangeModelItem;
	}

	@Override
	protected SoapVersion getSoapVersion() {
		// The exchange is read from the model item on every call, so the result follows the item's
		// current exchange.
		MessageExchange messageExchange = messageExchangeModelItem.getMessageExchange();
		if (messageExchange.getOperation() instanceof WsdlOperation) {
			WsdlOperation wsdlOperation = (WsdlOperation) messageExchange.getOperation();
			// The cast assumes that a WsdlOperation's interface is always a WsdlInterface.
			return ((WsdlInterface) wsdlOperation.getInterface()).getSoapVersion();
		}
		// Null is returned for operations that are not WSDL, including a missing operation, since
		// instanceof is false for null.
		return null;
	}

	@Override
	protected TestProperty getMessageProperty() {
		// No test property backs this view.
		return null;
	}

}
