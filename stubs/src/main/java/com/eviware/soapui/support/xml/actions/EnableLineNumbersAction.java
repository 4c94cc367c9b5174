// Stand-in for the SoapUI host core: shows or hides the line numbers of an editor's scroll pane.
package com.eviware.soapui.support.xml.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.fife.ui.rtextarea.RTextScrollPane;

public class EnableLineNumbersAction extends AbstractAction
{
	private final RTextScrollPane scrollPane;

	public EnableLineNumbersAction( RTextScrollPane scrollPane, String title )
	{
		super( title );
		this.scrollPane = scrollPane;
	}

	public void actionPerformed( ActionEvent e )
	{
		scrollPane.setLineNumbersEnabled( !scrollPane.getLineNumbersEnabled() );
	}
}
