// Stand-in for the SoapUI host core: shows one message of a message exchange, under an optional header.
package com.eviware.soapui.impl.wsdl.support;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public abstract class MessageExchangeMessageEditor extends JPanel
{
	private final JLabel header = new JLabel();

	protected MessageExchangeMessageEditor( String content, boolean editable )
	{
		super( new BorderLayout() );
		JTextArea textArea = new JTextArea( content == null ? "" : content );
		textArea.setEditable( editable );
		header.setVisible( false );
		add( header, BorderLayout.NORTH );
		add( new JScrollPane( textArea ), BorderLayout.CENTER );
	}

	/**
	 * Shows the text above the message; null hides the header.
	 */
	public void setEditorHeader( String text )
	{
		header.setText( text );
		header.setVisible( text != null );
	}
}
