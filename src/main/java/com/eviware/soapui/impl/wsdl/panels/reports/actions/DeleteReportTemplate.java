/*
 * Base for the delete action. It starts disabled, asks for confirmation on each use, and calls the
 * subclass's removeReport only when the user agrees.
 */
package com.eviware.soapui.impl.wsdl.panels.reports.actions;

import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class DeleteReportTemplate extends AbstractAction
{

	public DeleteReportTemplate()
	{
		putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/stop.png" ) );
		putValue( Action.SHORT_DESCRIPTION, "Delete Report or Template" );
		setEnabled( false );
	}

	public void actionPerformed( ActionEvent e )
	{
		if( UISupport.confirm( "Delete selected report/subreport template?", "Delete jasper template" ) )
		{
			removeReport();
		}
	}

	/**
	 * Subclasses decide what is removed; it runs only after a confirmed prompt.
	 */
	public abstract void removeReport();
}
