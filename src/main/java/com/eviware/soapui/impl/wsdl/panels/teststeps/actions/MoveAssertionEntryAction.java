package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Moves an entry to another group of its Assertion TestStep, or to the top level.
 */
public class MoveAssertionEntryAction extends AbstractAction
{
	private final AssertionTestStep step;
	private final AssertionEntry entry;
	private final AssertionEntry sourceGroup;

	public MoveAssertionEntryAction( AssertionTestStep step, AssertionEntry entry, AssertionEntry sourceGroup )
	{
		putValue( Action.SHORT_DESCRIPTION, "Moves this assertion to another group" );
		putValue( Action.NAME, "Move To Group" );
		this.step = step;
		this.entry = entry;
		this.sourceGroup = sourceGroup;
	}

	public void actionPerformed( ActionEvent e )
	{
		List<String> groupNames = new ArrayList<String>();
		if( sourceGroup != null )
			groupNames.add( AssertionTestStep.ROOT_GROUP );
		for( AssertionEntry group : step.getAssertionGroups( entry ) )
		{
			if( group != sourceGroup )
				groupNames.add( group.getAssertionName() );
		}

		if( groupNames.isEmpty() )
		{
			UISupport.showInfoMessage( "There is no other group to move the assertion to" );
			return;
		}

		Object groupName = UISupport.prompt( "Select the group to move the assertion to", "Move Assertion",
				groupNames.toArray(), groupNames.get( 0 ) );
		if( groupName != null )
			step.moveToGroup( groupName.toString(), entry, sourceGroup );
	}
}
