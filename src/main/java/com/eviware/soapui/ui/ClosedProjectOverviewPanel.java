package com.eviware.soapui.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.project.OpenProjectAction;

/**
 * Shown in place of a closed project's overview: says that the project is closed and offers to open it.
 */
public class ClosedProjectOverviewPanel extends MessageWithActionsPanel
{
	public ClosedProjectOverviewPanel( final WsdlProject project, final OpenProjectAction openProjectAction )
	{
		super( "The project [" + project.getName() + "] is closed" );
		addActionButton( new AbstractAction()
		{
			public void actionPerformed( ActionEvent e )
			{
				openProjectAction.perform( project, null );
			}
		}, "Open Project" );
	}
}
