package com.eviware.soapui.support.listener;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Lets the user resize a component by dragging its right edge (and its bottom edge unless only the width may
 * change). Added as mouse and mouse motion listener to the component or to a component around it.
 */
public class MouseResizeListener extends MouseAdapter
{
	private static final int EDGE = 4;

	private final JComponent target;
	private final boolean widthOnly;
	private int dragCursor = Cursor.DEFAULT_CURSOR;
	private int lastX;
	private int lastY;

	public MouseResizeListener( JComponent target, boolean widthOnly )
	{
		this.target = target;
		this.widthOnly = widthOnly;
	}

	/**
	 * @param target
	 *           the component that is resized
	 * @param source
	 *           the component the listener is added to; it only sets the cursor on it
	 */
	public MouseResizeListener( JComponent target, JComponent source, boolean widthOnly )
	{
		this( target, widthOnly );
	}

	private int cursorAt( MouseEvent e )
	{
		if( target.getParent() == null )
			return Cursor.DEFAULT_CURSOR;

		Rectangle bounds = SwingUtilities.convertRectangle( target.getParent(), target.getBounds(), e.getComponent() );
		boolean right = Math.abs( e.getX() - ( bounds.x + bounds.width ) ) <= EDGE;
		boolean bottom = !widthOnly && Math.abs( e.getY() - ( bounds.y + bounds.height ) ) <= EDGE;

		if( right && bottom )
			return Cursor.SE_RESIZE_CURSOR;
		if( right )
			return Cursor.E_RESIZE_CURSOR;
		if( bottom )
			return Cursor.S_RESIZE_CURSOR;
		return Cursor.DEFAULT_CURSOR;
	}

	@Override
	public void mouseMoved( MouseEvent e )
	{
		e.getComponent().setCursor( Cursor.getPredefinedCursor( cursorAt( e ) ) );
	}

	@Override
	public void mouseExited( MouseEvent e )
	{
		if( dragCursor == Cursor.DEFAULT_CURSOR )
			e.getComponent().setCursor( Cursor.getDefaultCursor() );
	}

	@Override
	public void mousePressed( MouseEvent e )
	{
		dragCursor = cursorAt( e );
		lastX = e.getX();
		lastY = e.getY();
	}

	@Override
	public void mouseReleased( MouseEvent e )
	{
		dragCursor = Cursor.DEFAULT_CURSOR;
	}

	@Override
	public void mouseDragged( MouseEvent e )
	{
		if( dragCursor == Cursor.DEFAULT_CURSOR )
			return;

		Dimension size = target.getSize();
		int width = dragCursor == Cursor.S_RESIZE_CURSOR ? size.width : Math.max( EDGE * 4, size.width + e.getX() - lastX );
		int height = dragCursor == Cursor.E_RESIZE_CURSOR ? size.height : Math.max( EDGE * 4, size.height + e.getY()
				- lastY );
		lastX = e.getX();
		lastY = e.getY();

		target.setPreferredSize( new Dimension( width, height ) );
		target.revalidate();
	}
}
