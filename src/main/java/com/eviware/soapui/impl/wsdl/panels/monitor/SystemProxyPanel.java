/*
 * Lets the user make the application's discovery proxy the system proxy, and reset it, through the
 * given RestDiscoveryProxyController. The panel shows a bold title, a status line with the
 * controller's current proxy string, two buttons and a note. The status line is refreshed at
 * construction and after every button press. The two buttons swap their enabled state so that only
 * one is active at a time.
 */
package com.eviware.soapui.impl.wsdl.panels.monitor;

import com.eviware.soapui.impl.rest.discovery.RestDiscoveryProxyController;
import com.eviware.soapui.support.UISupport;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class SystemProxyPanel extends JPanel
{

	private final JLabel statusLabel = new JLabel();
	private final RestDiscoveryProxyController proxyController;
	private final JLabel titleLabel;

	public SystemProxyPanel( final RestDiscoveryProxyController proxyController )
	{
		super( new MigLayout() );
		this.proxyController = proxyController;
		// The same 8-pixel left padding indents both the status line and the note under the title.
		EmptyBorder leftPaddingSystemProxy = new EmptyBorder( 0, 8, 0, 0 );
		titleLabel = new JLabel( "System proxy settings (Windows only)" );
		titleLabel.setFont( titleLabel.getFont().deriveFont( Font.BOLD ) );
		add( titleLabel, "wrap" );
		statusLabel.setBorder( leftPaddingSystemProxy );

		add( statusLabel, "wrap" );

		JPanel buttonsPanel = new JPanel( new FlowLayout() );
		buttonsPanel.setBorder( new EmptyBorder( 0, 2, 0, 0 ) );

		final JButton useProxyButton = new JButton( "Use Ready! API as System proxy*" );
		final JButton resetButton = new JButton( "Reset proxy" );
		// Reset starts disabled because no system proxy has been set yet.
		resetButton.setEnabled( false );

		useProxyButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				// The proxy is set only after the user confirms. If the user declines, both
				// buttons keep their state, but the status line is still refreshed.
				if( UISupport.confirmExtendedInfo( "Warning", "Set system proxy confirmation",
						"This will set the system proxy. "
								+ "Please do not force close Ready! Api during discovery, "
								+ "this will cause other applications that use the system proxy to stop working.",
						new Dimension( 500, 200 ) ) )
				{
					proxyController.setSystemProxyPorts();
					resetButton.setEnabled( true );
					useProxyButton.setEnabled( false );
				}
				refreshCurrentProxy();
			}
		} );
		resetButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				// Reset runs without confirmation and re-enables the use button.
				proxyController.resetSystemProxyPorts();
				resetButton.setEnabled( false );
				useProxyButton.setEnabled( true );
				refreshCurrentProxy();
			}
		} );

		buttonsPanel.add( useProxyButton );
		buttonsPanel.add( resetButton );
		add( buttonsPanel, "wrap" );

		JLabel noteLabel = new JLabel(
				"*Will be automatically reset when discovery is done or this window is closed." );
		noteLabel.setBorder( leftPaddingSystemProxy );
		add( noteLabel, "wrap" );
		refreshCurrentProxy();
	}

	private void refreshCurrentProxy()
	{
		// The status text is rebuilt from the controller each time, so it reflects any change made
		// outside this panel.
		statusLabel.setText( "Current proxy: " + this.proxyController.getCurrentWindowsProxyString() );
	}

	public void setTitleFont( Font titleLabelFont )
	{
		// Lets the containing UI replace the bold font that the constructor set on the title.
		this.titleLabel.setFont( titleLabelFont );
	}
}
