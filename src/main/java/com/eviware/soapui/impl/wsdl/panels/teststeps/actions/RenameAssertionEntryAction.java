package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionTestStepTree;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Renames the assertion of an entry to a name unique in its Assertion TestStep.
 */
public class RenameAssertionEntryAction extends AbstractAction
{
	private final AssertionTestStepTree tree;
	private final AssertionEntry entry;
	private final WsdlMessageAssertion assertion;

	public RenameAssertionEntryAction( AssertionTestStepTree tree, AssertionEntry entry, WsdlMessageAssertion assertion )
	{
		putValue( Action.SHORT_DESCRIPTION, "Renames this assertion" );
		putValue( Action.NAME, "Rename" );
		this.tree = tree;
		this.entry = entry;
		this.assertion = assertion;
	}

	public void actionPerformed( ActionEvent e )
	{
		String oldName = assertion.getName();
		String name = UISupport.prompt( "Specify name of Assertion", "Rename Assertion", oldName );
		if( name == null || name.equals( oldName ) )
			return;

		if( entry.getAssertionTestStep().checkForUniqueName( name, oldName ) )
		{
			assertion.setName( name );
			tree.updateUI();
		}
		else
		{
			UISupport.showErrorMessage( "Assertion name should be unique!" );
		}
	}
}
