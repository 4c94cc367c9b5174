package com.eviware.soapui.ui.readydialog.components;

import com.eviware.soapui.ui.readydialog.support.ReadyApiStyles;

import javax.swing.Action;

/**
 * The Cancel button of the Ready! API dialogs: a {@link ReadyApiButton} in the light colours, labelled Cancel unless an
 * action names it.
 */
public class CancelButton extends ReadyApiButton
{
	public CancelButton()
	{
		super( "Cancel" );
	}

	public CancelButton( Action action )
	{
		this();
		setAction( action );
		if( action.getValue( Action.NAME ) == null )
			setText( "Cancel" );
	}

	@Override
	protected void applyColors()
	{
		setBackground( ReadyApiStyles.Colors.DISABLED_BUTTON );
		setForeground( ReadyApiStyles.Colors.TEXT );
	}
}
