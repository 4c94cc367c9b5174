package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.xml.XmlUtils;

/**
 * Action for adding an assertion on the number of nodes matching the selected one
 * 
 */

public class AddXPathCountAssertionAction extends AbstractAddXPathAssertionAction {
	public AddXPathCountAssertionAction( Assertable assertable, XmlOutlineEditorView outlineEditor ) {
		super( "for Count", assertable, outlineEditor );
	}

	@Override
	protected String createXPath( OutlineTreeNode node ) {
		if (node instanceof JsonTreeNode) {
			return ((JsonTreeNode) node).getJsonPath();
		} else {
			return "count(" + XmlUtils.createXPath(((XmlTreeNode) node).getDomNode(), false, true, null) + ")";
		}
	}

	@Override
	protected String getJsonPathAssertionId() {
		return "JsonPath Count";
	}

	@Override
	protected String createName( OutlineTreeNode node ) {
		return "Count of [" + node.getNodeName() + "]";
	}
}
