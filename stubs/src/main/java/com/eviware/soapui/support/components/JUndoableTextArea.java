// Stand-in for the SoapUI host core: a text area with undo (a plain text area here).
package com.eviware.soapui.support.components;

import javax.swing.JTextArea;

public class JUndoableTextArea extends JTextArea
{
	public JUndoableTextArea()
	{
	}

	public JUndoableTextArea( String text )
	{
		super( text );
	}

	public JUndoableTextArea( int rows, int columns )
	{
		super( rows, columns );
	}
}
