package com.welvitro.ready.ui;

import com.eviware.soapui.ui.readydialog.support.ReadyApiStyles;
import com.welvitro.ready.license.api.LicenseManagerService;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JToggleButton;

/**
 * A choice shown as a box: its value (shown as the title), a description and, optionally, the words of the action it
 * leads to. A box for a feature that needs a licence carries a "PRO" mark while no valid licence is installed.
 * Boxes are chosen one at a time through a {@link BoxSelectorGroup}.
 */
public class BoxSelector<T> extends JToggleButton
{
	private final T value;
	private final boolean licenseMissing;

	public BoxSelector( T value, String description )
	{
		this( value, description, null );
	}

	public BoxSelector( T value, String description, String actionText )
	{
		this( value, description, actionText, false, null, null );
	}

	/**
	 * @param requiresLicense whether the choice is a licensed feature
	 * @param licenseManager the licence service asked about the licence; none means no licence
	 * @param parent the window the box is shown in
	 */
	public BoxSelector( T value, String description, String actionText, boolean requiresLicense,
			LicenseManagerService licenseManager, Component parent )
	{
		this.value = value;
		this.licenseMissing = requiresLicense && ( licenseManager == null || !licenseManager.isLicenseValid() );
		StringBuilder text = new StringBuilder( "<html><center><font size='+1' color='#1270AA'>" ).append( value );
		if( licenseMissing )
			text.append( " <font color='#038661'>PRO</font>" );
		text.append( "</font><br><br><font color='" ).append( ReadyApiStyles.Colors.DESCRIPTION_LABEL ).append( "'>" )
				.append( description ).append( "</font>" );
		if( actionText != null )
			text.append( "<br><br><b>" ).append( actionText ).append( "</b>" );
		setText( text.append( "</center></html>" ).toString() );
		setName( String.valueOf( value ) );
		setFont( ReadyApiStyles.Fonts.DEFAULT );
		setBackground( Color.white );
		setFocusPainted( false );
		setPreferredSize( new Dimension( 220, 180 ) );
		frame();
		addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				frame();
			}
		} );
	}

	public T getValue()
	{
		return value;
	}

	@Override
	public void setSelected( boolean selected )
	{
		super.setSelected( selected );
		frame();
	}

	private void frame()
	{
		setBorder( isSelected() ? BorderFactory.createLineBorder( ReadyApiStyles.Colors.BLUE, 3 ) : BorderFactory
				.createLineBorder( ReadyApiStyles.Colors.BORDER, 1 ) );
	}
}
