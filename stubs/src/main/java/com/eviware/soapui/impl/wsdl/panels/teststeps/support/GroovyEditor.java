// Stand-in for the SoapUI host core: the Groovy script editor; holds the class of the code completion action it offers.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.support.actions.AbstractCodeCompletionAction;

public class GroovyEditor
{
	private static Class<? extends AbstractCodeCompletionAction> codeCompletionActionClass;

	public static void setCodeCompletionActionClass( Class<? extends AbstractCodeCompletionAction> actionClass )
	{
		codeCompletionActionClass = actionClass;
	}
}
