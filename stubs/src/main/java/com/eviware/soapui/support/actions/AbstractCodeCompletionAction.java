// Stand-in for the SoapUI host core: the base of the code completion action that Groovy editors offer.
package com.eviware.soapui.support.actions;

import javax.swing.AbstractAction;

public abstract class AbstractCodeCompletionAction extends AbstractAction
{
}
