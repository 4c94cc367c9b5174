// Stand-in for the SoapUI host core: a plain XML text editor of an editor model's text.
package com.eviware.soapui.impl.support.components;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.eviware.soapui.support.AbstractEditorModel;

public class SimpleXmlEditor extends JPanel
{
	private final AbstractEditorModel model;
	private final JTextArea textArea = new JTextArea();
	private boolean refreshing;

	public SimpleXmlEditor( AbstractEditorModel model )
	{
		super( new BorderLayout() );
		this.model = model;
		add( new JScrollPane( textArea ), BorderLayout.CENTER );
		textArea.getDocument().addDocumentListener( new DocumentListener()
		{
			public void insertUpdate( DocumentEvent e )
			{
				textEdited();
			}

			public void removeUpdate( DocumentEvent e )
			{
				textEdited();
			}

			public void changedUpdate( DocumentEvent e )
			{
				textEdited();
			}
		} );
		refreshEditor();
	}

	private void textEdited()
	{
		if( !refreshing )
			model.setEditorText( textArea.getText() );
	}

	/**
	 * Shows the model's text again.
	 */
	public void refreshEditor()
	{
		refreshing = true;
		try
		{
			String text = model.getEditorText();
			textArea.setText( text == null ? "" : text );
		}
		finally
		{
			refreshing = false;
		}
	}

	public void setEditable( boolean editable )
	{
		textArea.setEditable( editable );
	}
}
