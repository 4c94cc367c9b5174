/*
 * Base for the clone-report-template action. It sets icon and tooltip, starts disabled until its
 * owner enables it, and leaves actionPerformed to subclasses.
 */
package com.eviware.soapui.impl.wsdl.panels.reports.actions;

import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class CloneTemplate extends AbstractAction
{
	public CloneTemplate()
	{
		putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/clone.png" ) );
		putValue( Action.SHORT_DESCRIPTION, "Clone Report Template" );
		setEnabled( false );
	}

	abstract public void actionPerformed( ActionEvent e );

}
