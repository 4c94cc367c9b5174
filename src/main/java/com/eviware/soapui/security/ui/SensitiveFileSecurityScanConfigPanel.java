/*
 * Swing panel that edits the sensitive file names a sensitive file scan looks for, with a table of
 * files and descriptions, add and remove toolbar buttons, and a side label showing the selected
 * file's description. The table model is built from a copy of the scan's list when the panel is
 * created, and save() writes a fresh copy of the model's list back to the scan. A model listener
 * calls save() on update events, so edits made inside the table reach the scan without an explicit
 * save call.
 */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.security.scan.SensitiveFileSecurityScan;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.swing.JTableFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

public class SensitiveFileSecurityScanConfigPanel extends JPanel
{

	private JXTable table;
	private static final String DEFAULT_DESCRIPTION = "<html>Select a file to see its description</html>";
	private JLabel descriptionLabel;
	private SensitiveFilesTableModel tableModel;
	private SensitiveFileSecurityScan scan;

	public SensitiveFileSecurityScanConfigPanel( SensitiveFileSecurityScan scan )
	{
		// Two columns with no gaps: the first grows to take the content panel, the second is
		// between 40 and 140 pixels wide and holds the description label; there is one row, which
		// grows and fills.
		super( new MigLayout( "", "0[grow,fill]0[40:140:140]0", "0[grow,fill]0" ) );
		this.scan = scan;
		initTableModel();
		createDescriptionLabel();
		add( createContentPanel() );
		add( descriptionLabel );
	}

	public void save()
	{
		scan.setSensitiveFiles( new ArrayList<String>( tableModel.getSensitiveFiles() ) );
	}

	private void initTableModel()
	{
		// Works on a new list so table edits leave the scan's list alone until save() runs.
		tableModel = new SensitiveFilesTableModel( new ArrayList<String>( scan.getSensitiveFiles() ) );
	}

	private Container createContentPanel()
	{
		Container contentPanel = new JPanel( new MigLayout( "wrap", "0[grow,fill]0", "0[grow,fill]0" ) );
		JPanel tablePanel = createTablePanel();
		tablePanel.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
		JLabel learnMoreLink = UISupport.createLabelLink( "/secure/scans/files/start",
				"Learn about sensitive files scan" );
		learnMoreLink.setBorder( BorderFactory.createEmptyBorder( 5, 10, 5, 0 ) );

		contentPanel.add( tablePanel );
		contentPanel.add( learnMoreLink );
		return contentPanel;
	}

	private void createDescriptionLabel()
	{
		descriptionLabel = new JLabel( DEFAULT_DESCRIPTION );
		descriptionLabel.setBorder( new EmptyBorder( 20, 10, 10, 10 ) );
		descriptionLabel.setVerticalAlignment( SwingConstants.TOP );
	}

	private JPanel createTablePanel()
	{
		JPanel tablePanel = new JPanel( new BorderLayout() );

		JXToolBar toolbar = UISupport.createToolbar();
		toolbar.add( UISupport.createToolbarButton( new AddFileAction() ) );
		toolbar.add( UISupport.createToolbarButton( new RemoveFileAction() ) );

		table = JTableFactory.getInstance().makeJXTable( tableModel );

		tablePanel.add( toolbar, BorderLayout.NORTH );
		tablePanel.add( new JScrollPane( table ), BorderLayout.CENTER );

		// Keeps the table at least 400 by 300 inside its scroll pane.
		table.setMinimumSize( new Dimension( 400, 300 ) );

		table.getSelectionModel().addListSelectionListener( new ListSelectionListener()
		{
			public void valueChanged( ListSelectionEvent e )
			{
				if( !e.getValueIsAdjusting() )
					return;

				int viewRow = table.getSelectedRow();
				int selectedRow = table.convertRowIndexToModel( viewRow );
				if( selectedRow != -1 )
				{
					String description = ( String )table.getValueAt( selectedRow, 1 );
					// The html tags let the label render and wrap the description text.
					descriptionLabel.setText( "<html>" + description + "</html>" );
				}
				else
					descriptionLabel.setText( DEFAULT_DESCRIPTION );
			}
		} );

		tableModel.addTableModelListener( new TableModelListener()
		{

			public void tableChanged( TableModelEvent e )
			{
				// Only UPDATE events save here; INSERT and DELETE events leave the scan unchanged
				// in this listener.
				if( e.getType() == TableModelEvent.UPDATE )
					save();
			}
		} );

		return tablePanel;
	}

	class AddFileAction extends AbstractAction
	{
		public AddFileAction()
		{
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/add.gif" ) );
			putValue( Action.SHORT_DESCRIPTION, "Adds a file to scan for" );
		}

		public void actionPerformed( ActionEvent e )
		{
			String fileName = "";
			// Prompts again until a non-blank name is entered, offering the previous entry as the
			// default; cancelling any prompt returns without adding anything.
			while( fileName.trim().length() == 0 )
			{
				fileName = UISupport.prompt( "Enter a file to scan for", "New File", fileName );
				if( fileName == null )
					return;

				if( fileName.trim().length() == 0 )
					UISupport.showErrorMessage( "Filename was empty!" );
			}

			String description = UISupport.prompt( "Enter description", "New Description", "" );
			// Cancelling the description prompt still adds the file, with an empty description.
			if( description == null )
				description = "";

			tableModel.addFile( fileName, description );
		}
	}

	class RemoveFileAction extends AbstractAction
	{
		public RemoveFileAction()
		{
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/delete.png" ) );
			putValue( Action.SHORT_DESCRIPTION, "Removes the file from this scan" );
		}

		public void actionPerformed( ActionEvent e )
		{
			// Removes every row currently selected in the table in a single call.
			tableModel.removeRows( table.getSelectedRows() );
		}
	}

}
