package com.eviware.soapui.support.editor.views.xml.form2.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds the particle of an element or attribute from its schema item and its node (null if missing).
 */
public class XmlEditorParticleFactory
{
	public XmlFormEditorParticle buildEditorParticle( SchemaItem schemaItem, Node domNode, XmlFormEditorParticle parent )
	{
		SchemaType type = schemaItem.getSchemaType();
		if( schemaItem.isAttribute() || type == null || type.isSimpleType()
				|| type.getContentType() == SchemaType.SIMPLE_CONTENT )
			return new ContentXmlEditorParticle( schemaItem, domNode, parent );

		return new SequenceXmlEditorParticle( schemaItem, domNode, parent, this );
	}

	/**
	 * The child elements of the element with the given name, in document order.
	 */
	public static List<Node> findChildElements( Element element, QName name )
	{
		List<Node> result = new ArrayList<Node>();
		if( element == null )
			return result;

		String namespace = name.getNamespaceURI();
		for( Node node = element.getFirstChild(); node != null; node = node.getNextSibling() )
		{
			if( node.getNodeType() != Node.ELEMENT_NODE || !name.getLocalPart().equals( node.getLocalName() ) )
				continue;

			String nodeNamespace = node.getNamespaceURI() == null ? "" : node.getNamespaceURI();
			if( nodeNamespace.equals( namespace == null ? "" : namespace ) )
				result.add( node );
		}
		return result;
	}
}
