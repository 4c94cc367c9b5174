/*
 * Adds a Groovy script assertion that checks the selected XML node exists. Only XmlTreeNode
 * selections are handled; any other selection gets an error message. The DOM node is turned into
 * XPathData, the script generator registered for the test request builds the existence script, and
 * the assertion is named after the node. If configure() returns false, the new assertion is
 * removed again.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.GroovyScriptAssertion;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.xml.XPathData;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for adding a script assertion that checks the selected node exists
 * 
 */

public class AddScriptAssertionAction extends AbstractAction {
	private final TestRequest testRequest;
	private final XmlOutlineEditorView outlineEditor;

	public AddScriptAssertionAction(TestRequest testRequest1, XmlOutlineEditorView outlineEditor1) {
		super( "for Existence with Script" );
		this.testRequest = testRequest1;
		this.outlineEditor = outlineEditor1;
	}

	public void actionPerformed(ActionEvent e) {
		OutlineTreeNode baseNode = outlineEditor.getSelectedTreeNode();
		if (!(baseNode instanceof XmlTreeNode)) {
			UISupport.showErrorMessage("Not implemented for JSON!");
			return;
		}
		XmlTreeNode node = (XmlTreeNode) baseNode;
		
		if( node == null )

		{
			UISupport.showErrorMessage( "No target node selected" );
			return;
		}

		// The cast requires that the "Script Assertion" id produces a GroovyScriptAssertion.
		GroovyScriptAssertion assertion = ( GroovyScriptAssertion )testRequest.addAssertion( "Script Assertion" );

		XPathData data = XmlUtils.createXPathData( node.getDomNode(), false, false,
				false );

		assertion.setScriptText( SoapUIScriptEngineRegistry.createScriptGenerator( testRequest ).createScriptAssertionForExists( data ));

		// For a node named price the name becomes "Assert node [price]".
		assertion.setName( "Assert node [" + node.getNodeName() + "]" );
		if( !assertion.configure() )
		{
			testRequest.removeAssertion( assertion );
		}
	}
}
