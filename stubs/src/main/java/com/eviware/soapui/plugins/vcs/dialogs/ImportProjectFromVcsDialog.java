// Stand-in for the SoapUI plugins API: the dialog that copies a repository to a folder and opens the project in it.
package com.eviware.soapui.plugins.vcs.dialogs;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.plugins.vcs.SimpleVcsIntegrationRegistry;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.support.UISupport;

public class ImportProjectFromVcsDialog extends JDialog
{
	public ImportProjectFromVcsDialog( WorkspaceImpl workspace )
	{
		setTitle( "Import Project From VCS" );
		JComboBox<String> vcs = new JComboBox<String>();
		for( VcsIntegration integration : SimpleVcsIntegrationRegistry.instance().getAllVcsIntegrations() )
			vcs.addItem( integration.getName() );
		JTextField repository = new JTextField( 30 );
		JTextField folder = new JTextField( 30 );

		JPanel fields = new JPanel( new GridLayout( 3, 2 ) );
		fields.add( new JLabel( "VCS" ) );
		fields.add( vcs );
		fields.add( new JLabel( "Repository" ) );
		fields.add( repository );
		fields.add( new JLabel( "Folder" ) );
		fields.add( folder );

		JButton ok = new JButton( "OK" );
		ok.addActionListener( e -> {
			try
			{
				SimpleVcsIntegrationRegistry.instance().getVcsIntegrationByName( String.valueOf( vcs.getSelectedItem() ) )
						.cloneRepository( repository.getText(), new File( folder.getText() ) );
				workspace.importProject( folder.getText() );
				setVisible( false );
			}
			catch( Exception ex )
			{
				SoapUI.logError( ex );
				UISupport.showErrorMessage( ex.getMessage() );
			}
		} );
		JButton cancel = new JButton( "Cancel" );
		cancel.addActionListener( e -> setVisible( false ) );
		JPanel buttons = new JPanel();
		buttons.add( ok );
		buttons.add( cancel );

		add( fields, BorderLayout.CENTER );
		add( buttons, BorderLayout.SOUTH );
		setModal( true );
		pack();
	}
}
