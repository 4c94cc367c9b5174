package com.eviware.soapui.ui;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Shows a starter page on the desktop. It belongs to no model item. A link "javascript:handler.method()" calls the
 * method of the page's handler of that name.
 */
public class StarterPageDesktopPanel extends JPanel implements DesktopPanel
{
	private final JEditorPane page = new JEditorPane();
	private boolean closed;

	public StarterPageDesktopPanel( StarterPage starterPage )
	{
		super( new BorderLayout() );
		page.setEditable( false );
		final Map<String, Object> handlers = starterPage.getJavaScriptHandlers();
		page.addHyperlinkListener( new HyperlinkListener()
		{
			public void hyperlinkUpdate( HyperlinkEvent e )
			{
				String link = e.getDescription();
				if( e.getEventType() != HyperlinkEvent.EventType.ACTIVATED || !link.startsWith( "javascript:" ) )
					return;
				String call = link.substring( "javascript:".length() ).replaceAll( "\\(\\);?$", "" );
				try
				{
					Object handler = handlers.get( call.substring( 0, call.indexOf( '.' ) ) );
					handler.getClass().getMethod( call.substring( call.indexOf( '.' ) + 1 ) ).invoke( handler );
				}
				catch( Exception ex )
				{
					SoapUI.logError( ex, "Starter page call [" + call + "] failed" );
				}
			}
		} );
		add( new JScrollPane( page ), BorderLayout.CENTER );
		setTitle( starterPage.getTitle() );
		navigate( starterPage.getUrl().toString(), starterPage.getBackupUrl(), false );
	}

	/**
	 * The title is the panel's name, which the desktop shows on its tab.
	 */
	public void setTitle( String title )
	{
		setName( title );
	}

	/**
	 * Loads the page from the address, or from the backup address if the first fails.
	 * 
	 * @param reload load the page again even if it is the one shown
	 */
	public void navigate( String url, URL backupUrl, boolean reload )
	{
		try
		{
			URL address = new URL( url );
			if( reload || !address.equals( page.getPage() ) )
			{
				page.getDocument().putProperty( "stream", null );
				page.setPage( address );
			}
		}
		catch( IOException e )
		{
			SoapUI.log.warn( "Failed to load starter page [" + url + "]: " + e );
			if( backupUrl != null )
				navigate( backupUrl.toString(), null, reload );
		}
	}

	public boolean isClosed()
	{
		return closed;
	}

	public ModelItem getModelItem()
	{
		return null;
	}

	public JComponent getComponent()
	{
		return this;
	}

	public boolean onClose( boolean canCancel )
	{
		closed = true;
		return true;
	}
}
