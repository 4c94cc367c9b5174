package com.welvitro.ready.ui.style;

import java.awt.Color;

/**
 * Colours and sizes shared by the Ready! API panels.
 */
public class GlobalStyles
{
	private static final Color DEFAULT_BORDER_COLOR = new Color( 0xCCCCCC );
	private static final Color BUTTON_BACKGROUND_COLOR = new Color( 0xFF6600 );
	private static final int DIVIDER_SIZE = 5;

	public static Color defaultBorderColor()
	{
		return DEFAULT_BORDER_COLOR;
	}

	public static Color buttonBackgroundColor()
	{
		return BUTTON_BACKGROUND_COLOR;
	}

	public static int dividerSize()
	{
		return DIVIDER_SIZE;
	}
}
