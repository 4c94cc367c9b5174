/*
 * "for Content" variant of the path-match action: a JSON node uses its own JsonPath, and any other
 * node is treated as XML and gets an XPath built from its DOM node. The JSON case uses the
 * "JsonPath Match" assertion id.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.xml.XmlUtils;

/**
 * Action for adding assertions to test requests
 * 
 */

public class AddXPathContentAssertionAction extends AbstractAddXPathAssertionAction {
	public AddXPathContentAssertionAction( Assertable assertable, XmlOutlineEditorView outlineEditor ) {
		super( "for Content", assertable, outlineEditor );
	}

	@Override
	protected String createXPath( OutlineTreeNode node ) {
		if (node instanceof JsonTreeNode) {
			return ((JsonTreeNode) node).getJsonPath();
		} else {
			// Any node that is not a JsonTreeNode is cast to XmlTreeNode.
			return XmlUtils.createXPath(((XmlTreeNode) node).getDomNode(), false, true, null);
		}
	}

	@Override
	protected String getJsonPathAssertionId() {
		return "JsonPath Match";
	}

	@Override
	protected String createName( OutlineTreeNode node ) {
		// For a node named price this gives "Match content of [price]".
		return "Match content of [" + node.getNodeName() + "]";
	}
}
