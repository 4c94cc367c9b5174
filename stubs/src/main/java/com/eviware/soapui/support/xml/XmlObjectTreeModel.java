// Stand-in for the SoapUI host core: the host's tree model of XML content; only the type of its attribute nodes is used here.
package com.eviware.soapui.support.xml;

public class XmlObjectTreeModel
{
	/**
	 * A tree node that stands for an attribute.
	 */
	public interface AttributeXmlTreeNode
	{
	}
}
