package com.welvitro.ready.ui.style;

import java.awt.Dimension;

/**
 * Sizes shared by the Ready! API panels
 */
public class ReadyApiUiConstants
{
	/**
	 * The preferred size of the content of an editor inspector
	 */
	public static final Dimension INSPECTOR_SECTION_PREFERRED_SIZE = new Dimension( 300, 200 );
}
