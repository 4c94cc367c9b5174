// Stand-in for the SoapUI host core: a text field for a folder path with a button that browses for the folder.
package com.eviware.soapui.support.components;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DirectoryFormComponent extends JPanel implements JFormComponent
{
	private final JTextField textField = new JUndoableTextField();
	private final JFileChooser chooser = new JFileChooser();

	public DirectoryFormComponent( String tooltip )
	{
		super( new BorderLayout() );
		chooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
		textField.setToolTipText( tooltip );
		add( textField, BorderLayout.CENTER );
		add( new JButton( new BrowseAction() ), BorderLayout.EAST );
	}

	public void setInitialFolder( String folder )
	{
		if( folder != null )
			chooser.setCurrentDirectory( new File( folder ) );
	}

	public JTextField getTextField()
	{
		return textField;
	}

	@Override
	public String getValue()
	{
		return textField.getText();
	}

	@Override
	public void setValue( String value )
	{
		textField.setText( value );
	}

	private class BrowseAction extends AbstractAction
	{
		BrowseAction()
		{
			super( "Browse..." );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			if( chooser.showOpenDialog( DirectoryFormComponent.this ) == JFileChooser.APPROVE_OPTION )
				setValue( chooser.getSelectedFile().getAbsolutePath() );
		}
	}
}
