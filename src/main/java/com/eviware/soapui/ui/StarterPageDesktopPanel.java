package com.eviware.soapui.ui;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Shows a starter page on the desktop. It belongs to no model item.
 */
public class StarterPageDesktopPanel extends JPanel implements DesktopPanel
{
	private final JEditorPane page = new JEditorPane();
	private boolean closed;

	public StarterPageDesktopPanel( StarterPage starterPage )
	{
		super( new BorderLayout() );
		page.setEditable( false );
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
