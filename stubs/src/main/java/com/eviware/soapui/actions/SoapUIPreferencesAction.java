// Stand-in for the SoapUI host core: the action that opens the preferences dialog, one tab per registered Prefs.
package com.eviware.soapui.actions;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class SoapUIPreferencesAction extends AbstractSoapUIAction<ModelItem>
{
	public SoapUIPreferencesAction()
	{
		super( "Preferences", "Sets global preferences" );
	}

	/**
	 * The preferences tabs given by the PrefsFactory entries of the factory registry.
	 */
	public List<Prefs> getPrefs()
	{
		List<Prefs> prefs = new ArrayList<Prefs>();
		for( PrefsFactory factory : SoapUI.getFactoryRegistry().getFactories( PrefsFactory.class ) )
			prefs.add( factory.createPrefs() );
		return prefs;
	}

	/**
	 * Shows the tabs with the current settings; OK stores each tab's form into the settings.
	 */
	public void perform( ModelItem target, Object param )
	{
		final List<Prefs> prefs = getPrefs();
		final JDialog dialog = new JDialog( UISupport.getMainFrame(), "Preferences", true );
		JTabbedPane tabs = new JTabbedPane();
		for( Prefs pref : prefs )
		{
			tabs.addTab( pref.getTitle(), pref.getForm().getPanel() );
			pref.setFormValues( SoapUI.getSettings() );
		}

		JPanel buttons = new JPanel();
		buttons.add( new JButton( new AbstractAction( "OK" )
		{
			public void actionPerformed( ActionEvent e )
			{
				for( Prefs pref : prefs )
					pref.getFormValues( SoapUI.getSettings() );
				dialog.dispose();
			}
		} ) );
		buttons.add( new JButton( new AbstractAction( "Cancel" )
		{
			public void actionPerformed( ActionEvent e )
			{
				dialog.dispose();
			}
		} ) );
		dialog.getContentPane().add( tabs, BorderLayout.CENTER );
		dialog.getContentPane().add( buttons, BorderLayout.SOUTH );
		dialog.pack();
		UISupport.showDialog( dialog );
	}
}
