// Stand-in for the SoapUI plugins API: the dialog listing the tags of a project's repository and tagging its version.
package com.eviware.soapui.plugins.vcs.dialogs;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.plugins.vcs.VcsIntegrationRegistry;
import com.eviware.soapui.plugins.vcs.VcsPluginNotFoundException;

public class VcsTagDialog extends JDialog
{
	public VcsTagDialog( WsdlProjectPro project, VcsIntegrationRegistry registry ) throws VcsPluginNotFoundException
	{
		setTitle( "Tags of " + project.getName() );
		if( project.getVcsRepositoryInfo() == null )
			throw new VcsPluginNotFoundException( null );
		VcsIntegration integration = registry.getVcsIntegrationByName( project.getVcsRepositoryInfo().getVcsName() );

		DefaultListModel<String> tags = new DefaultListModel<String>();
		for( String tag : integration.getTags( project ) )
			tags.addElement( tag );
		JTextField tagName = new JTextField( 20 );
		JButton create = new JButton( "Create Tag" );
		create.addActionListener( e -> {
			integration.createTag( project, tagName.getText() );
			tags.addElement( tagName.getText() );
		} );
		JButton close = new JButton( "Close" );
		close.addActionListener( e -> setVisible( false ) );

		JPanel buttons = new JPanel();
		buttons.add( tagName );
		buttons.add( create );
		buttons.add( close );
		add( new JScrollPane( new JList<String>( tags ) ), BorderLayout.CENTER );
		add( buttons, BorderLayout.SOUTH );
		setModal( true );
		pack();
	}
}
