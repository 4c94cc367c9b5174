// Stand-in for the SoapUI host core: a modal dialog showing a desktop panel, closed when the panel agrees to close.
package com.eviware.soapui.impl.wsdl.actions.project;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class DesktopPanelModalDialog extends JDialog
{
	public DesktopPanelModalDialog( final DesktopPanel desktopPanel )
	{
		super( UISupport.getMainFrame(), true );
		setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
		getContentPane().add( desktopPanel.getComponent() );
		addWindowListener( new WindowAdapter()
		{
			public void windowClosing( WindowEvent e )
			{
				if( desktopPanel.onClose( true ) )
					dispose();
			}
		} );
		pack();
	}
}
