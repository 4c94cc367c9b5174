/*
 * Serializes a Value tree for a whole envelope back into SOAP XML through an XmlBeans cursor. The
 * root's xmlns attributes become namespace declarations on the new Envelope. The Body child's
 * first element and the Header child's elements are written under new Body and Header elements.
 * Each nested value becomes an element whose attributes come first and whose comments, text and
 * child elements follow in the order getElementsAndComments gives. Output is pretty-printed unless
 * setPrettyPrint(false) is called, and it never has an XML declaration.
 */
package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlUtils;

import java.io.StringWriter;
import java.util.HashMap;

import javax.wsdl.BindingOperation;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * Generates a SOAP message based on a Value object.
 */
public class ValueMessageBuilder {
	private static final Logger logger = Logger.getLogger(ValueMessageBuilder.class);

	private WsdlContext context;
	private boolean prettyPrint = true;

	public ValueMessageBuilder(WsdlContext context) {
		this.context = context;
	}

	public void setPrettyPrint(boolean pretty) {
		this.prettyPrint = pretty;
	}

	public boolean isPrettyPrint() {
		return prettyPrint;
	}

	private SoapVersion getSoapVersion() {
		return context.getSoapVersion();
	}

	public String buildSoapMessage(BindingOperation bindingOperation, Value body) throws Exception {

		// build empty envelope
		XmlObject xmlObject = XmlObject.Factory.newInstance();

		XmlCursor cur = xmlObject.newCursor();
		cur.toNextToken();

		cur.beginElement(getSoapVersion().getEnvelopeQName());
		// Only attributes in the xmlns namespace are written, as declarations that use the local
		// part as the prefix; other root attributes are dropped.
		for (Value value : body.getAttributes()) {
			if ("http://www.w3.org/2000/xmlns/".equals(value.getQName().getNamespaceURI())) {
				cur.insertNamespace(value.getQName().getLocalPart(), value.getText());
			}
		}
		cur.toFirstChild();

		// The variable holds the Body value; only its first element child is written, and its
		// other elements, comments and attributes are not.
		Value envelope = body.findChild(getSoapVersion().getBodyQName());
		if (envelope != null) {
			cur.beginElement(getSoapVersion().getBodyQName());
			cur.toFirstChild();
			if (envelope.getElements().size() > 0) {
				writeValueElement(envelope.getElements().get(0), cur);
			}
		}

		// Written after the body, but writeHeaders moves the cursor back to the Envelope's first
		// child, so Header is inserted before Body.
		Value header = body.findChild(getSoapVersion().getHeaderQName());
		if (header != null) {
			writeHeaders(header, cur);
		}

		cur.dispose();

		// Return the serialized XML
		try {
			StringWriter sw = new StringWriter();
			xmlObject.save(sw, createXmlOptions());
			return sw.toString();
		} catch (Exception e) {
			SoapUI.logError(e);
			return xmlObject.xmlText();
		}
	}

	private XmlOptions createXmlOptions() {
		XmlOptions xmlOptions = new XmlOptions();
		// Three-space indentation; aggressive namespaces hoist declarations upward, and the
		// suggested prefixes apply to the two WS-Security namespaces below.
		if (prettyPrint) {
			xmlOptions.setSavePrettyPrint();
			xmlOptions.setSavePrettyPrintIndent(3);
		}
		xmlOptions.setSaveNoXmlDecl();
		xmlOptions.setSaveAggressiveNamespaces();

		// suggest the prefixes commonly used for security
		HashMap namespaceMap = new HashMap();
		namespaceMap.put("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "wsse");
		namespaceMap.put("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "wsu");
		xmlOptions.setSaveSuggestedPrefixes(namespaceMap);
		return xmlOptions;
	}

	private void writePart(Part part, Value value, XmlCursor cur) throws Exception {
		writeElement(part.getElementName(), part.getTypeName(), part.getName(), value, cur);

	}

	/**
	 * With an element name, writes that element and its content. Otherwise it writes an element in
	 * the WSDL target namespace named by name, with content only when a type name is given.
	 * Headers always take the first branch.
	 */
	private void writeElement(QName qname, QName typeQName, String name, Value elm, XmlCursor cur) throws Exception {
		if (qname != null) {
			cur.beginElement(qname);
			cur.toFirstChild();

			writeChildren(elm, cur);
			cur.toParent();
		} else {
			cur.beginElement(new QName(WsdlUtils.getTargetNamespace(context.getDefinition()), name));
			if (typeQName != null) {
				cur.toFirstChild();
				writeChildren(elm, cur);
			}
			cur.toParent();
		}
	}

	private void writeHeaders(Value header, XmlCursor cur) throws Exception {
		cur.toStartDoc();
		cur.toChild(getSoapVersion().getEnvelopeQName());
		cur.toFirstChild();
		cur.beginElement(getSoapVersion().getHeaderQName());
		cur.toFirstChild();

		// Only Value entries produce output; comments and text directly under the Header value are
		// skipped.
		for (ValueChild child : header.getElementsAndComments()) {
			if (child instanceof Value) {
				Value h = (Value) child;
				writeElement(h.getQName(), null, null, h, cur);
			}
		}
	}

	private void writeChildren(Value parent, XmlCursor cur) {
		// Attributes go first, while the cursor is still at the start of the element's content.
		for (Value attribute : parent.getAttributes()) {
			writeAttribute(attribute, cur);
		}

		for (ValueChild child : parent.getElementsAndComments()) {
			if (child instanceof ValueComment) {
				ValueComment comment = (ValueComment) child;
				cur.insertComment(comment.getData());
			} else if (child instanceof ValueText) {
				ValueText text = (ValueText) child;
				cur.insertChars(text.getText());
			} else if (child instanceof Value) {
				Value ve = (Value) child;
				writeValueElement(ve, cur);
			}
		}
	}

	/**
	 * Throws when the value has no QName. insertElement leaves the cursor after the new element,
	 * toPrevToken steps back inside it so children land within it, and toNextToken moves past its
	 * end so the next sibling follows.
	 */
	private void writeValueElement(Value element, XmlCursor cur) {
		QName qname = element.getQName();
		if (qname == null) {
			throw new IllegalStateException(element + " has no name");
		}
		cur.insertElement(qname);
		cur.toPrevToken();
		writeChildren(element, cur);
		cur.toNextToken();
	}

	private void writeAttribute(Value attribute, XmlCursor cur) {
		// The attribute value is the value's concatenated text.
		cur.insertAttributeWithValue(attribute.getQName(), attribute.getText());
	}
}
