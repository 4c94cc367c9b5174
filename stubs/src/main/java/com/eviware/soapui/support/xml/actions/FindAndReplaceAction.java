// Stand-in for the SoapUI host core: finds text in a text area from the caret on (and replaces it where allowed).
package com.eviware.soapui.support.xml.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

import com.eviware.soapui.support.UISupport;

public class FindAndReplaceAction extends AbstractAction
{
	private final JTextComponent target;
	private final boolean allowReplace;

	public FindAndReplaceAction( JTextComponent target, boolean allowReplace, String title )
	{
		super( title );
		this.target = target;
		this.allowReplace = allowReplace;
	}

	public void actionPerformed( ActionEvent e )
	{
		String find = UISupport.prompt( "Find", getValue( NAME ).toString(), target.getSelectedText() );
		if( find == null || find.length() == 0 )
			return;

		String text = target.getText();
		int index = text.indexOf( find, target.getSelectionEnd() );
		if( index < 0 )
			index = text.indexOf( find );
		if( index < 0 )
		{
			UISupport.showInfoMessage( "[" + find + "] not found" );
			return;
		}
		target.select( index, index + find.length() );

		if( allowReplace && target.isEditable() )
		{
			String replace = UISupport.prompt( "Replace with", getValue( NAME ).toString(), find );
			if( replace != null )
				target.replaceSelection( replace );
		}
	}
}
