// Stand-in for the SoapUI plugins API: the dialog listing the versions of a project in its repository.
package com.eviware.soapui.plugins.vcs.dialogs;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.HistoryEntry;

public class VcsHistoryDialog extends JDialog
{
	public VcsHistoryDialog( WsdlProjectPro project, List<HistoryEntry> history )
	{
		setTitle( "History of " + project.getName() );
		DefaultTableModel model = new DefaultTableModel( new Object[] { "Version", "Message" }, 0 );
		for( HistoryEntry entry : history )
			model.addRow( new Object[] { entry.getVersion(), entry.getMessage() } );
		add( new JScrollPane( new JTable( model ) ), BorderLayout.CENTER );
		JButton close = new JButton( "Close" );
		close.addActionListener( e -> setVisible( false ) );
		add( close, BorderLayout.SOUTH );
		setModal( true );
		pack();
	}
}
