package com.eviware.soapui.ui.readydialog.components;

import com.eviware.soapui.ui.readydialog.support.ReadyApiStyles;

import javax.swing.JLabel;

/**
 * The title at the top of a Ready! API dialog: big blue text.
 */
public class BigLabel extends JLabel
{
	public BigLabel( String text )
	{
		super( text );
		setFont( ReadyApiStyles.Fonts.BIG );
		setForeground( ReadyApiStyles.Colors.BLUE_TEXT );
	}
}
