// Stand-in for the SoapUI host core: modal questions asked over a frame.
package com.eviware.soapui.support.swing;

import java.awt.Frame;

import com.eviware.soapui.support.UISupport;

public class ModalFrameDialog
{
	/**
	 * Asks for a value, starting from the initial one; null if the question is cancelled.
	 */
	public static String showInputDialog( Frame parent, String message, String title, String initialValue )
	{
		return UISupport.prompt( message, title, initialValue );
	}
}
