// Stand-in for the SoapUI host core: opens a page of the online help in the browser.
package com.eviware.soapui.impl.support.actions;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.net.URI;

import javax.swing.AbstractAction;
import javax.swing.Action;

import com.eviware.soapui.SoapUI;

public class ShowOnlineHelpAction extends AbstractAction
{
	private final String helpUrl;

	/**
	 * @param title the help page's title, or null for the plain "Online Help"
	 */
	public ShowOnlineHelpAction( String title, String helpUrl )
	{
		this( helpUrl );
		if( title != null )
			putValue( Action.NAME, title );
	}

	public ShowOnlineHelpAction( String helpUrl )
	{
		super( "Online Help" );
		putValue( Action.SHORT_DESCRIPTION, "Show online help" );
		this.helpUrl = helpUrl;
	}

	public void actionPerformed( ActionEvent e )
	{
		try
		{
			Desktop.getDesktop().browse( new URI( helpUrl ) );
		}
		catch( Exception ex )
		{
			SoapUI.log.warn( "Could not open online help [" + helpUrl + "]: " + ex );
		}
	}
}
