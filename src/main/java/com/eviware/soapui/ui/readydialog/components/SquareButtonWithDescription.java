package com.eviware.soapui.ui.readydialog.components;

import com.eviware.soapui.ui.readydialog.support.ReadyApiStyles;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * A square choice with a title and a description under it. Clicking it selects it; the group it belongs to (a
 * {@link com.eviware.soapui.ui.readydialog.support.JButtonGroup}) clears the others. A selected square has a blue frame.
 */
public class SquareButtonWithDescription extends JButton
{
	public SquareButtonWithDescription( String title, String description )
	{
		super( "<html><center><font size='+1' color='#1270AA'>" + title + "</font><br><br><font color='"
				+ ReadyApiStyles.Colors.DESCRIPTION_LABEL + "'>" + description + "</font></center></html>" );
		setName( title );
		setFont( ReadyApiStyles.Fonts.DEFAULT );
		setBackground( Color.white );
		setFocusPainted( false );
		setPreferredSize( new Dimension( 180, 180 ) );
		frame();
		addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				setSelected( true );
			}
		} );
	}

	@Override
	public void setSelected( boolean selected )
	{
		super.setSelected( selected );
		frame();
	}

	private void frame()
	{
		setBorder( isSelected() ? BorderFactory.createLineBorder( ReadyApiStyles.Colors.BLUE, 3 ) : BorderFactory
				.createLineBorder( ReadyApiStyles.Colors.BORDER, 1 ) );
	}
}
