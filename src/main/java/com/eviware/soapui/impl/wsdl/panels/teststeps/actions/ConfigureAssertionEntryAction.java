package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Opens the configuration dialog of the entry's assertion, then checks the entry again.
 */
public class ConfigureAssertionEntryAction extends AbstractAction
{
	private final AssertionEntry entry;

	public ConfigureAssertionEntryAction( AssertionEntry entry )
	{
		putValue( Action.SHORT_DESCRIPTION, "Configures this assertion" );
		putValue( Action.NAME, "Configure" );
		putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/options.gif" ) );
		this.entry = entry;
	}

	public void actionPerformed( ActionEvent e )
	{
		if( entry.getAssertion().configure() )
			entry.reevalute();
	}
}
