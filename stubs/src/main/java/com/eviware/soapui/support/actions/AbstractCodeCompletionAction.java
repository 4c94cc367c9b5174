// Stand-in for the SoapUI host core: the base of the code completion action that Groovy editors offer.
package com.eviware.soapui.support.actions;

import javax.swing.AbstractAction;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;

public abstract class AbstractCodeCompletionAction extends AbstractAction
{
	/**
	 * Installs the completion of the model's script variables in the editor.
	 */
	public abstract void initialize( RSyntaxTextArea textArea, GroovyEditorModel model );

	/**
	 * The model's variables changed: the completion offers the new ones.
	 */
	public abstract void update( GroovyEditorModel model );

	public abstract void release();
}
