// Stand-in for the SoapUI host core: the cut/copy/paste popup menu of text components.
package com.eviware.soapui.support.swing;

import javax.swing.JPopupMenu;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

public class JTextComponentPopupMenu extends JPopupMenu
{
	private JTextComponentPopupMenu()
	{
		add( new DefaultEditorKit.CutAction() ).setText( "Cut" );
		add( new DefaultEditorKit.CopyAction() ).setText( "Copy" );
		add( new DefaultEditorKit.PasteAction() ).setText( "Paste" );
	}

	public static void add( JTextComponent textComponent )
	{
		if( !( textComponent.getComponentPopupMenu() instanceof JTextComponentPopupMenu ) )
			textComponent.setComponentPopupMenu( new JTextComponentPopupMenu() );
	}
}
