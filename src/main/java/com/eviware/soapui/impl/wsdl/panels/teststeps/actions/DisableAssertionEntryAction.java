package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionTestStepTree;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Disables the selected entries, or enables them again when the first is disabled.
 */
public class DisableAssertionEntryAction extends AbstractAction
{
	private final AssertionTestStepTree tree;

	public DisableAssertionEntryAction( AssertionTestStepTree tree )
	{
		this.tree = tree;
		AssertionEntry first = tree.getSelectedRow() < 0 ? null : tree.getAssertionEntryByTreeRow( tree.getSelectedRow() );
		boolean enable = first != null && first.isDisabled();
		putValue( Action.NAME, enable ? "Enable" : "Disable" );
		putValue( Action.SHORT_DESCRIPTION, enable ? "Enables the selected assertions" : "Disables the selected assertions" );
	}

	public void actionPerformed( ActionEvent e )
	{
		int[] rows = tree.getSelectedRows();
		if( rows.length == 0 )
			return;

		AssertionEntry first = tree.getAssertionEntryByTreeRow( rows[0] );
		boolean disable = first == null || !first.isDisabled();
		for( int row : rows )
		{
			AssertionEntry entry = tree.getAssertionEntryByTreeRow( row );
			if( entry != null )
				entry.setDisabled( disable );
		}
		tree.updateUI();
	}
}
