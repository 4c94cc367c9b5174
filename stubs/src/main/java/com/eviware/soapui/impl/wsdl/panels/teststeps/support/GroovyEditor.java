// Stand-in for the SoapUI host core: the Groovy script editor (an RSyntaxTextArea); holds the class of the code completion action it offers.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.support.actions.AbstractCodeCompletionAction;

public class GroovyEditor extends org.fife.ui.rsyntaxtextarea.RSyntaxTextArea
{
	private static Class<? extends AbstractCodeCompletionAction> codeCompletionActionClass;

	public static void setCodeCompletionActionClass( Class<? extends AbstractCodeCompletionAction> actionClass )
	{
		codeCompletionActionClass = actionClass;
	}

	/**
	 * Lets go of the text the editor holds.
	 */
	public void release()
	{
		discardAllEdits();
	}
}
