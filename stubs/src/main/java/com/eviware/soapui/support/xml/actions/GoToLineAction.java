// Stand-in for the SoapUI host core: moves the caret of a text area to the start of a line the user names.
package com.eviware.soapui.support.xml.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

import com.eviware.soapui.support.UISupport;

public class GoToLineAction extends AbstractAction
{
	private final JTextArea textArea;

	public GoToLineAction( JTextArea textArea, String title )
	{
		super( title );
		this.textArea = textArea;
	}

	public void actionPerformed( ActionEvent e )
	{
		String line = UISupport.prompt( "Go to line (1 - " + textArea.getLineCount() + ")", getValue( NAME ).toString(), "" );
		if( line == null || line.trim().length() == 0 )
			return;

		try
		{
			int number = Integer.parseInt( line.trim() );
			textArea.setCaretPosition( textArea.getLineStartOffset( number - 1 ) );
			textArea.requestFocusInWindow();
		}
		catch( NumberFormatException ex )
		{
			UISupport.showErrorMessage( "Not a line number: " + line );
		}
		catch( BadLocationException ex )
		{
			UISupport.showErrorMessage( "No line " + line );
		}
	}
}
