// Stand-in for the SoapUI host core: a text field for a file path with a button that browses for the file.
package com.eviware.soapui.support.components;

import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.support.types.StringList;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FileFormComponent extends JPanel implements JFormComponent
{
	private final JTextField textField = new JUndoableTextField();
	private final JFileChooser chooser = new JFileChooser();
	private AbstractWsdlModelItem<?> modelItem;

	public FileFormComponent( String tooltip )
	{
		super( new BorderLayout() );
		textField.setToolTipText( tooltip );
		add( textField, BorderLayout.CENTER );
		add( new JButton( new BrowseAction() ), BorderLayout.EAST );
	}

	public FileFormComponent( String tooltip, Map<String, StringList> extensions, String filterName )
	{
		this( tooltip );
		for( Map.Entry<String, StringList> entry : extensions.entrySet() )
			chooser.addChoosableFileFilter( new FileNameExtensionFilter( entry.getKey(), entry.getValue().toStringArray() ) );
	}

	public void setModelItem( AbstractWsdlModelItem<?> modelItem )
	{
		this.modelItem = modelItem;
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
			String root = PathUtils.getExpandedResourceRoot( modelItem );
			if( root != null )
				chooser.setCurrentDirectory( new File( root ) );

			if( chooser.showOpenDialog( FileFormComponent.this ) == JFileChooser.APPROVE_OPTION )
				setValue( chooser.getSelectedFile().getAbsolutePath() );
		}
	}
}
