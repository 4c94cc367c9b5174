package com.eviware.soapui.support.swing;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * The look of a selector button: a second icon (what is selected) at the left edge, then the text, and the button's
 * own drop-down icon pushed to the right edge.
 */
public class SelectorButtonUI extends BasicButtonUI
{
	private Icon secondIcon;
	private Icon secondDisabledIcon;

	public void setSecondIcon( Icon icon )
	{
		secondIcon = icon;
	}

	public void setSecondDisabledIcon( Icon icon )
	{
		secondDisabledIcon = icon;
	}

	private Icon getSecondIcon( AbstractButton button )
	{
		return button.isEnabled() || secondDisabledIcon == null ? secondIcon : secondDisabledIcon;
	}

	@Override
	public void paint( Graphics g, JComponent c )
	{
		super.paint( g, c );
		AbstractButton button = ( AbstractButton )c;
		Icon icon = getSecondIcon( button );
		if( icon != null )
			icon.paintIcon( c, g, button.getInsets().left, ( c.getHeight() - icon.getIconHeight() ) / 2 );
	}

	/**
	 * The gap between text and drop-down icon that puts the icon at the right edge of the button, after the second
	 * icon and the text.
	 */
	public int getMaxIconTextGap( AbstractButton button )
	{
		Insets insets = button.getInsets();
		FontMetrics metrics = button.getFontMetrics( button.getFont() );
		String text = button.getText();
		int textWidth = text == null ? 0 : metrics.stringWidth( text );
		Icon icon = button.getIcon();
		int iconWidth = icon == null ? 0 : icon.getIconWidth();
		Icon second = getSecondIcon( button );
		int secondWidth = second == null ? 0 : second.getIconWidth() + button.getIconTextGap();
		return Math.max( button.getIconTextGap(), button.getWidth() - insets.left - insets.right - secondWidth
				- textWidth - iconWidth );
	}
}
