// Stand-in for the SoapUI host core: the auth manager panel, where auth profiles are picked for their holders.
package com.eviware.soapui.impl.AuthRepository.Impl;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;

public class AuthManagerPanel extends JPanel
{
	public interface AuthManagerPanelEventListener
	{
		/**
		 * The user picked the profile.
		 */
		void onDiscoverProfile( String profileName );
	}

	private final JList<String> profiles;

	public AuthManagerPanel( AuthRepository authRepository, final AuthManagerPanelEventListener listener )
	{
		super( new BorderLayout() );
		DefaultListModel<String> names = new DefaultListModel<String>();
		for( AuthEntries.BaseAuthEntry entry : authRepository.getEntryList() )
			names.addElement( entry.getName() );
		profiles = new JList<String>( names );
		profiles.addListSelectionListener( new ListSelectionListener()
		{
			public void valueChanged( ListSelectionEvent e )
			{
				if( !e.getValueIsAdjusting() && profiles.getSelectedValue() != null )
					listener.onDiscoverProfile( profiles.getSelectedValue() );
			}
		} );
		add( new JScrollPane( profiles ), BorderLayout.CENTER );
	}

	/**
	 * Selects the entry of the name; with scroll, scrolls to it.
	 */
	public void selectHolder( String holderName, boolean scroll )
	{
		profiles.setSelectedValue( holderName, scroll );
	}
}
