// Stand-in for the SoapUI plugins API: the dialog listing a project's local changes to commit through its VCS plugin.
package com.eviware.soapui.plugins.vcs.dialogs;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.plugins.vcs.VcsIntegrationRegistry;
import com.eviware.soapui.plugins.vcs.VcsPluginNotFoundException;
import com.eviware.soapui.plugins.vcs.VcsRepositoryInfo;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

public class VcsChangesDialog extends JDialog
{
	public VcsChangesDialog( WsdlProjectPro project, VcsIntegrationRegistry registry ) throws VcsPluginNotFoundException
	{
		setTitle( "Share changes of " + project.getName() );
		VcsRepositoryInfo info = project.getVcsRepositoryInfo();
		if( info == null )
		{
			throw new VcsPluginNotFoundException( null );
		}
		VcsIntegration integration = registry.getVcsIntegrationByName( info.getVcsName() );
		add( new JLabel( "Changes of " + project.getName() + " to commit to " + info.getRepositoryIdentifier() ),
				BorderLayout.NORTH );
		JTextField message = new JTextField( 30 );
		JButton commit = new JButton( "Commit" );
		commit.addActionListener( e -> {
			integration.commit( project, message.getText() );
			setVisible( false );
		} );
		JPanel panel = new JPanel();
		panel.add( message );
		panel.add( commit );
		add( panel, BorderLayout.CENTER );
		setModal( true );
		pack();
	}
}
