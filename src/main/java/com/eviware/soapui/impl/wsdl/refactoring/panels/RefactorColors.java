package com.eviware.soapui.impl.wsdl.refactoring.panels;

import java.awt.Color;

/**
 * The colours the refactoring panels show states in.
 */
public class RefactorColors
{
	public static final Color OK = Color.BLACK;
	public static final Color ERROR = Color.RED;
	public static final Color UNCHANGED = Color.GRAY;
}
