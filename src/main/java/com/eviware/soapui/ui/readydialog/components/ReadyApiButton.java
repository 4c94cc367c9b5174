package com.eviware.soapui.ui.readydialog.components;

import com.eviware.soapui.ui.readydialog.support.ReadyApiStyles;

import java.awt.Cursor;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * The button of the Ready! API dialogs: flat, white text on blue, grey while disabled.
 */
public class ReadyApiButton extends JButton
{
	public ReadyApiButton()
	{
		style();
	}

	public ReadyApiButton( String text )
	{
		super( text );
		style();
	}

	private void style()
	{
		setFont( ReadyApiStyles.Fonts.DEFAULT );
		setFocusPainted( false );
		setBorder( BorderFactory.createEmptyBorder( 6, 16, 6, 16 ) );
		setCursor( new Cursor( Cursor.HAND_CURSOR ) );
		applyColors();
	}

	@Override
	public void setEnabled( boolean enabled )
	{
		super.setEnabled( enabled );
		applyColors();
	}

	protected void applyColors()
	{
		setBackground( isEnabled() ? ReadyApiStyles.Colors.ENABLED_BUTTON : ReadyApiStyles.Colors.DISABLED_BUTTON );
		setForeground( isEnabled() ? ReadyApiStyles.Colors.ENABLED_BUTTON_TEXT : ReadyApiStyles.Colors.DISABLED_BUTTON_TEXT );
	}
}
