// Stand-in for the SoapUI host core: the panel of a project's auth repository, listing its auth profiles.
package com.eviware.soapui.impl.AuthRepository.Impl;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;

public class AuthRepositoryPanel extends JPanel
{
	private final JList<String> profiles;

	public AuthRepositoryPanel( AuthRepository authRepository )
	{
		super( new BorderLayout() );
		DefaultListModel<String> names = new DefaultListModel<String>();
		for( AuthEntries.BaseAuthEntry entry : authRepository.getEntryList() )
			names.addElement( entry.getName() );
		profiles = new JList<String>( names );
		add( new JScrollPane( profiles ), BorderLayout.CENTER );
	}

	public void selectProfile( String profileName )
	{
		profiles.setSelectedValue( profileName, true );
	}
}
