package com.welvitro.ready.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * A flat button of the action, painted as a rounded rectangle in its background colour.
 */
public class RoundedButton extends JButton
{
	private static final int ARC = 12;

	/**
	 * A button without an action (its icon is set later: a subclass's icon setter may need its own fields first).
	 */
	public RoundedButton()
	{
		super();
		style();
	}

	public RoundedButton( Action action )
	{
		super( action );
		style();
	}

	private void style()
	{
		setContentAreaFilled( false );
		setFocusPainted( false );
		setBorder( BorderFactory.createEmptyBorder( 4, 10, 4, 10 ) );
	}

	@Override
	protected void paintComponent( Graphics g )
	{
		Graphics2D g2 = ( Graphics2D )g.create();
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		g2.setColor( getModel().isPressed() ? getBackground().darker() : getBackground() );
		g2.fillRoundRect( 0, 0, getWidth() - 1, getHeight() - 1, ARC, ARC );
		g2.dispose();
		super.paintComponent( g );
	}
}
