package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionTestStepTree;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Removes the selected entry from its group, or from the Assertion TestStep.
 */
public class RemoveAssertionEntryAction extends AbstractAction
{
	private final AssertionTestStepTree tree;

	public RemoveAssertionEntryAction( AssertionTestStepTree tree )
	{
		putValue( Action.SHORT_DESCRIPTION, "Removes the selected assertion" );
		putValue( Action.NAME, "Remove" );
		putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/delete.png" ) );
		this.tree = tree;
		setEnabled( false );
	}

	public void actionPerformed( ActionEvent e )
	{
		int row = tree.getSelectedRow();
		AssertionEntry entry = row < 0 ? null : tree.getAssertionEntryByTreeRow( row );
		if( entry == null || !UISupport.confirm( "Remove assertion [" + entry.getAssertionName() + "]?", "Remove Assertion" ) )
			return;

		AssertionEntry parent = entry.getParent();
		if( parent == null )
			tree.getAssertionTestStep().removeAssertionEntry( entry );
		else
			parent.removeFromGroup( entry );
	}
}
