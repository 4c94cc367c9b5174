package com.welvitro.ready.util;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Sizes given for a screen of 96 dots per inch, scaled to the screen in use.
 */
public final class ScreenHelper
{
	private static final double DESIGN_RESOLUTION = 96.0;

	private ScreenHelper()
	{
	}

	public static Dimension getScaledDimension( int width, int height )
	{
		double scale = GraphicsEnvironment.isHeadless() ? 1.0 : Math.max( 1.0, Toolkit.getDefaultToolkit()
				.getScreenResolution() / DESIGN_RESOLUTION );
		return new Dimension( ( int )Math.round( width * scale ), ( int )Math.round( height * scale ) );
	}
}
