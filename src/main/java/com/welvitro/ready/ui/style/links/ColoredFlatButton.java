package com.welvitro.ready.ui.style.links;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;

import org.codehaus.groovy.runtime.MethodClosure;

/**
 * A flat button on a coloured background, with white text; a click calls the closure.
 */
public class ColoredFlatButton extends JButton
{
	public ColoredFlatButton( String label, final MethodClosure onClick, Color background )
	{
		super( label );
		setBackground( background );
		setForeground( Color.WHITE );
		setOpaque( true );
		setFocusPainted( false );
		setBorderPainted( false );
		setBorder( BorderFactory.createEmptyBorder( 4, 10, 4, 10 ) );
		addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				onClick.call();
			}
		} );
	}
}
