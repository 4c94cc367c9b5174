// Stand-in for the SoapUI plugins API: the dialog listing the changes of the remote repository that a project lacks.
package com.eviware.soapui.plugins.vcs.dialogs;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.SimpleVcsIntegrationRegistry;
import com.eviware.soapui.plugins.vcs.VcsPluginNotFoundException;
import com.eviware.soapui.plugins.vcs.VcsRepositoryInfo;

public class RemoteChangesDialog extends JDialog
{
	public RemoteChangesDialog( WsdlProjectPro project ) throws VcsPluginNotFoundException
	{
		setTitle( "Remote changes of " + project.getName() );
		VcsRepositoryInfo info = project.getVcsRepositoryInfo();
		if( info == null )
			throw new VcsPluginNotFoundException( null );
		add( new JScrollPane( new JTable( new VcsUpdateTableModel( project, SimpleVcsIntegrationRegistry.instance()
				.getVcsIntegrationByName( info.getVcsName() ).getRemoteRepositoryUpdates( new File( project.getPath() ) ) ) ) ),
				BorderLayout.CENTER );
		JButton close = new JButton( "Close" );
		close.addActionListener( e -> setVisible( false ) );
		add( close, BorderLayout.SOUTH );
		setModal( true );
		pack();
	}
}
