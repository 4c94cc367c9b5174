// Stand-in for the SoapUI host core: a text field with undo (a plain text field here).
package com.eviware.soapui.support.components;

import com.eviware.soapui.support.swing.JTextComponentPopupMenu;

import javax.swing.JTextField;

public class JUndoableTextField extends JTextField
{
	public JUndoableTextField()
	{
	}

	public JUndoableTextField( int columns )
	{
		super( columns );
	}

	public JUndoableTextField( String text )
	{
		super( text );
	}

	/**
	 * @param addPopup whether the field gets the cut/copy/paste popup menu
	 */
	public JUndoableTextField( boolean addPopup )
	{
		if( addPopup )
			JTextComponentPopupMenu.add( this );
	}
}
