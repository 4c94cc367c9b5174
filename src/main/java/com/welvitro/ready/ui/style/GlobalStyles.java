package com.welvitro.ready.ui.style;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

/**
 * Colours and sizes shared by the Ready! API panels.
 */
public class GlobalStyles
{
	private static final Color DEFAULT_BORDER_COLOR = new Color( 0xCCCCCC );
	private static final Color BUTTON_BACKGROUND_COLOR = new Color( 0xFF6600 );
	private static final int DIVIDER_SIZE = 5;
	private static final Color SUBTLE_INFORMATION_COLOR = new Color( 0x888888 );

	/**
	 * The background of plain panels: the look and feel's panel colour.
	 */
	public static Color defaultPanelBackgroundColor()
	{
		Color color = UIManager.getColor( "Panel.background" );
		return color == null ? Color.WHITE : color;
	}

	public static Color getDefaultPanelBackgroundColor()
	{
		return defaultPanelBackgroundColor();
	}

	/**
	 * The background of selected items: the look and feel's list selection colour.
	 */
	public static Color defaultSelectedColor()
	{
		Color color = UIManager.getColor( "List.selectionBackground" );
		return color == null ? new Color( 0xB8CFE5 ) : color;
	}

	public static Color getDefaultSelectedColor()
	{
		return defaultSelectedColor();
	}

	/**
	 * The background of disabled panels: the look and feel's inactive panel colour.
	 */
	public static Color getDefaultDisabledBackgroundColor()
	{
		Color color = UIManager.getColor( "Panel.background" );
		return color == null ? Color.LIGHT_GRAY : color.darker();
	}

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

	/**
	 * The font of titles and headings: the label font, bold and larger.
	 */
	public static Font titleFont()
	{
		Font font = UIManager.getFont( "Label.font" );
		if( font == null )
			font = new Font( Font.SANS_SERIF, Font.PLAIN, 12 );
		return font.deriveFont( Font.BOLD, font.getSize2D() + 4 );
	}

	/**
	 * The colour of hints and other information of less weight.
	 */
	public static Color getSubtleInformationColor()
	{
		return SUBTLE_INFORMATION_COLOR;
	}

	public static Color subtleInformationColor()
	{
		return getSubtleInformationColor();
	}

	/**
	 * The font of the big titles at the top of the Ready! API dialogs: the title font, larger still.
	 */
	public static Font bigTitleFont()
	{
		Font font = titleFont();
		return font.deriveFont( Font.PLAIN, font.getSize2D() + 4 );
	}

	/**
	 * The font of the line under a big title: the label font, slightly larger.
	 */
	public static Font subTitleFont()
	{
		Font font = UIManager.getFont( "Label.font" );
		if( font == null )
			font = new Font( Font.SANS_SERIF, Font.PLAIN, 12 );
		return font.deriveFont( Font.PLAIN, font.getSize2D() + 2 );
	}

	/**
	 * A layout whose single cell grows and fills in both directions.
	 */
	public static MigLayout growFillLayout()
	{
		return new MigLayout( "", "0[grow,fill]0", "0[grow,fill]0" );
	}
}
