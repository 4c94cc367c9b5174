/*
 * Base Swing action that adds a path-match assertion for the node selected in an outline editor.
 * actionPerformed gets the selected node, shows an error if there is none, and otherwise calls
 * addAssertion. That method picks the assertion type from the assertable's content: the subclass's
 * JSONPath id for JSON, "XPath Match" otherwise. It then sets the path and name from the subclass
 * hooks.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.XPathContainsAssertion;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for adding assertions to test requests
 * 
 */

public abstract class AbstractAddXPathAssertionAction extends AbstractAction {
	private final Assertable assertable;
	private final XmlOutlineEditorView outlineEditor;

	public AbstractAddXPathAssertionAction( String text, Assertable assertable, XmlOutlineEditorView outlineEditor ) {
		super( text );
		this.assertable = assertable;
		this.outlineEditor = outlineEditor;
	}

	protected abstract String createXPath( OutlineTreeNode node );

	/**
	 * Final so the empty-selection check always runs; subclasses change the node source by
	 * overriding getTreeNode.
	 */
	public final void actionPerformed( ActionEvent e ) {
		OutlineTreeNode node = getTreeNode();

		if( node == null ) {
			UISupport.showErrorMessage( "No target node selected" );
			return;
		}

		addAssertion( node );
	}

	protected OutlineTreeNode getTreeNode() {
		return outlineEditor.getSelectedTreeNode();
	}

	protected void addAssertion( OutlineTreeNode node ) {
		PathLanguage language = PathLanguage.forContent( assertable.getAssertableContent() );
	  	// The cast requires that both the JSONPath id and "XPath Match" produce an
	  	// XPathContainsAssertion.
	  	XPathContainsAssertion assertion = ( XPathContainsAssertion )assertable.addAssertion( getAssertionId(language) );
	  	assertion.setPath( createXPath( node ));
	  	assertion.selectFromCurrent();
	 
		assertion.setName( createName( node ));

		// When configure() returns false, the assertion just added is removed again.
		if( !assertion.configure() )
			assertable.removeAssertion( assertion );
	}

	protected String getAssertionId(PathLanguage language) {
		if (PathLanguage.JSONPATH == language) {
			return getJsonPathAssertionId();
		} else {
			return "XPath Match";
		}
	}

	protected abstract String getJsonPathAssertionId();

	protected abstract String createName( OutlineTreeNode node );

	public XmlOutlineEditorView getOutlineEditor() {
		return outlineEditor;
	}
}
