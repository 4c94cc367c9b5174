package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.xml.XmlUtils;

/**
 * Action for adding an assertion that the selected node exists
 * 
 */

public class AddXPathExistenceAssertionAction extends AbstractAddXPathAssertionAction {
	public AddXPathExistenceAssertionAction( Assertable assertable, XmlOutlineEditorView outlineEditor ) {
		super( "for Existence", assertable, outlineEditor );
	}

	@Override
	protected String createXPath( OutlineTreeNode node ) {
		if (node instanceof JsonTreeNode) {
			return ((JsonTreeNode) node).getJsonPath();
		} else {
			return "boolean(" + XmlUtils.createXPath(((XmlTreeNode) node).getDomNode(), false, true, null) + ")";
		}
	}

	@Override
	protected String getJsonPathAssertionId() {
		return "JsonPath Existence Match";
	}

	@Override
	protected String createName( OutlineTreeNode node ) {
		return "Existence of [" + node.getNodeName() + "]";
	}
}
