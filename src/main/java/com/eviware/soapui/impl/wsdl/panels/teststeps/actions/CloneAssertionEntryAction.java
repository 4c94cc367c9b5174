package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.config.AssertionEntryConfig;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Adds a copy of the entry, under a unique name, beside it.
 */
public class CloneAssertionEntryAction extends AbstractAction
{
	private final AssertionEntry entry;

	public CloneAssertionEntryAction( AssertionEntry entry )
	{
		putValue( Action.SHORT_DESCRIPTION, "Clones this assertion" );
		putValue( Action.NAME, "Clone" );
		putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/clone.png" ) );
		this.entry = entry;
	}

	public void actionPerformed( ActionEvent e )
	{
		AssertionTestStep step = entry.getAssertionTestStep();
		String name = UISupport.prompt( "Specify name of the cloned assertion", "Clone Assertion", "Copy of "
				+ entry.getAssertionName() );
		if( name == null )
			return;
		if( !step.checkForUniqueName( name ) )
		{
			UISupport.showErrorMessage( "Assertion name should be unique!" );
			return;
		}

		AssertionEntryConfig config = ( AssertionEntryConfig )entry.getConfig().copy();
		config.setId( ModelSupport.generateModelItemID() );
		config.getAssertion().setId( ModelSupport.generateModelItemID() );
		config.getAssertion().setName( name );
		AssertionEntry copy = new AssertionEntry( config, step );

		AssertionEntry parent = entry.getParent();
		if( parent == null )
			step.addAssertionEntry( copy );
		else
			( ( GroupAssertion )parent.getAssertion() ).addAssertionEntry( copy, parent );
	}
}
