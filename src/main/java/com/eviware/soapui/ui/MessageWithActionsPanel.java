package com.eviware.soapui.ui;

import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A message with buttons below it that start what the message suggests (shown in place of an empty list or table).
 */
public class MessageWithActionsPanel extends JPanel
{
	private final JPanel buttonsPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );

	public MessageWithActionsPanel( String message )
	{
		setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
		JPanel messagePanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		messagePanel.add( new JLabel( message ) );
		add( messagePanel );
		add( buttonsPanel );
	}

	public MessageWithActionsPanel( String message, Action action, String actionText )
	{
		this( message );
		addActionButton( action, actionText );
	}

	public JButton addActionButton( Action action, String text )
	{
		JButton button = new JButton( action );
		button.setText( text );
		buttonsPanel.add( button );
		return button;
	}
}
