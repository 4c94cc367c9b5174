// Stand-in for the SoapUI host core: makes internal browsers. JavaFX WebView is not served here: the browser is a Swing HTML pane with an address field.
package com.eviware.soapui.support.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;

import com.eviware.soapui.SoapUI;

public class WebViewBasedBrowserComponentFactory
{
	/**
	 * @param addNavigationBar with an address field on top
	 */
	public static WebViewBasedBrowserComponent createBrowserComponent( boolean addNavigationBar )
	{
		final JEditorPane page = new JEditorPane();
		page.setEditable( false );
		final JTextField address = new JTextField();
		final JPanel panel = new JPanel( new BorderLayout() );
		if( addNavigationBar )
			panel.add( address, BorderLayout.NORTH );
		panel.add( new JScrollPane( page ), BorderLayout.CENTER );

		address.addActionListener( e -> show( page, address.getText() ) );
		page.addHyperlinkListener( e -> {
			if( e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null )
			{
				address.setText( e.getURL().toString() );
				show( page, e.getURL().toString() );
			}
		} );

		return new WebViewBasedBrowserComponent()
		{
			public Component getComponent()
			{
				return panel;
			}

			public void close( boolean cascade )
			{
				page.setDocument( page.getEditorKit().createDefaultDocument() );
			}
		};
	}

	private static void show( JEditorPane page, String url )
	{
		try
		{
			page.setPage( url );
		}
		catch( IOException e )
		{
			SoapUI.logError( e );
		}
	}
}
