// Stand-in for the Ready! API licence UI: a link that offers the start-trial action.
package com.welvitro.ready.ui.style.links;

import javax.swing.JButton;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.license.action.StartTrialAction;

public class ActivateTrialLink extends JButton
{
	public ActivateTrialLink( final AbstractSoapUIAction startTrialAction, final Workspace workspace,
			final StartTrialAction.Parameters parameters )
	{
		super( "Activate a trial" );
		setBorderPainted( false );
		setContentAreaFilled( false );
		addActionListener( new java.awt.event.ActionListener()
		{
			public void actionPerformed( java.awt.event.ActionEvent e )
			{
				startTrialAction.perform( workspace, parameters );
			}
		} );
	}
}
