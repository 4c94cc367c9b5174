package com.eviware.soapui.impl.support.xml;

import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;

/**
 * XML helpers of the Pro outline and content editors
 */
public class ProXmlUtils
{
	/**
	 * A node holds a single value when it is an attribute or an element without child elements
	 */
	public static boolean isLeaf( XmlTreeNode node )
	{
		return node != null && node.getParent() != null && ( node.isAttribute() || !node.hasChildElements() );
	}
}
