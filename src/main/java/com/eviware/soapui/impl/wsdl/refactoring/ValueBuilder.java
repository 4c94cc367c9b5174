/*
 * Parses a SOAP message string into a Value tree whose nodes are bound to the given MetaModel and
 * its children. The root value stands for the Envelope element. populateValue then recurses,
 * adding attributes first and then element, text and comment children in document order. Elements
 * and attributes the model does not know are added to the model on the fly, either as header
 * elements or as wildcards, so building can change the shared MetaModel. An unknown element that
 * can take neither route fails the whole build.
 */
package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.xml.XmlUtils;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Builds a Value from a XML instance, guided by MetaModel.
 */
public class ValueBuilder {

	private final static Logger logger = Logger.getLogger(ValueBuilder.class);

	private MetaModel model;
	/**
	 * Supplies the SOAP version whose envelope namespace marks the attributes to skip.
	 */
	private WsdlContext context;

	public ValueBuilder(MetaModel model, WsdlContext context) {
		this.model = model;
		this.context = context;
	}

	/**
	 * Null or empty input yields an empty root value; otherwise the first top-level element with
	 * local name Envelope, in any namespace, becomes the root, and a document without one raises
	 * XmlException.
	 */
	public Value buildModel(String xml) throws XmlException, RefactoringException {
		if (StringUtils.isNullOrEmpty(xml)) {
			return new Value(model);
		} else {
			XmlObject xmlObject = XmlUtils.createXmlObject(xml);
			NodeList children = xmlObject.getDomNode().getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element) children.item(i);
					if ("Envelope".equals(element.getLocalName())) {
						Value value = new Value(model);
						populateValue(element, value);
						return value;
					}
				}
			}
			throw new XmlException("No Envelope found in message");
		}
	}

	private void populateValue(Element element, Value value) throws RefactoringException {
		MetaModel m = value.getModel();

		// add attributes
		NamedNodeMap atts = element.getAttributes();
		// Attributes are added before any content, so in the child list every attribute value
		// comes before the element, text and comment children.
		for (int i = 0; atts != null && i < atts.getLength(); i++) {
			addAttribute((Attr) atts.item(i), value);
		}

		// add elements
		NodeList children = element.getChildNodes();
		for (int i = 0; children != null && i < children.getLength(); i++) {
			Node child = children.item(i);

			// Whitespace between elements is kept as text children; CDATA sections and processing
			// instructions match no branch and are skipped.
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				addElementChild(value, m, (Element) child);
			} else if (child.getNodeType() == Node.TEXT_NODE) {
				value.addText(((Text) child).getData());
			} else if (child.getNodeType() == Node.COMMENT_NODE) {
				value.addComment(((Comment) child).getData());
			}
		}
	}

	private void addElementChild(Value value, MetaModel m, Element child) throws RefactoringException {
		String ns = child.getNamespaceURI();
		String name = child.getLocalName();
		// Looks up by namespace and local name; a known element reuses its existing model.
		MetaModel childModel = m.findElement(ns, name);
		if (childModel != null) {
			Value vchild = new Value(childModel);
			value.addChild(vchild);
			populateValue(child, vchild);
		} else {
			QName qname;
			// An empty namespace is treated as no namespace.
			if (ns != null && ns.length() > 0) {
				qname = new QName(ns, name);
			} else {
				qname = new QName(name);
			}

			// Unknown children under a header, or names the model counts as header names, are
			// added as ordinary element models; otherwise the element wildcard is used, and with
			// neither the build fails.
			if (m.qnameIsHeader(qname) || m.isHeader()) {
				childModel = m.addElement(qname);
				assert (!childModel.isAny()) : childModel + " should not be <any>";

				Value vchild = new Value(childModel);
				value.addChild(vchild);
				populateValue(child, vchild);
			} else if (m.hasElementWildcard()) {
				childModel = m.addAnyElement(qname);
				Value vchild = new Value(childModel);
				value.addChild(vchild);
				populateValue(child, vchild);
			} else {
				throw new RefactoringException("Could not find meta model for " + qname + " in " + m);
			}
		}
	}

	/**
	 * Skips attributes in the SOAP envelope namespace. Lookup uses only the local name, so
	 * attributes from different namespaces that share a local name map to one model. An unknown
	 * attribute is added as a wildcard under its full QName, keeping the prefix when there is one.
	 * The value is stored as a single text child.
	 */
	private void addAttribute(Attr att, Value value) {
		if (isEnvelopeNode(att)) {
			return;
		}
		String v = att.getValue();
		String lname = att.getLocalName();
		MetaModel m = value.getModel();

		MetaModel modelChild = m.findAttribute(lname);
		if (modelChild == null) {
			QName qname;
			if (att.getNamespaceURI() != null && att.getNamespaceURI().length() > 0) {
				if (att.getPrefix() != null && att.getPrefix().length() > 0) {
					qname = new QName(att.getNamespaceURI(), att.getLocalName(), att.getPrefix());
				} else {
					qname = new QName(att.getNamespaceURI(), att.getLocalName());
				}
			} else {
				qname = new QName(att.getLocalName());
			}
			modelChild = m.addAnyAttribute(qname);
			assert modelChild.isAny() : modelChild + " should be <any>";
			assert m.findAttribute(lname) == modelChild;
		}

		Value vchild = new Value(modelChild);
		vchild.addText(v);
		value.addChild(vchild);
	}

	/**
	 * True only when the node's namespace equals the envelope namespace of the context's SOAP
	 * version; a null namespace gives false.
	 */
	private boolean isEnvelopeNode(Node node) {
		String ns = node.getNamespaceURI();
		if (ns != null && ns.equals(context.getSoapVersion().getEnvelopeQName().getNamespaceURI())) {
			return true;
		} else {
			return false;
		}
	}
}
