package com.welvitro.ready.module;

import javax.swing.JDialog;

import com.eviware.soapui.support.UISupport;

/**
 * Shows the dialogs of the toolbar actions.
 */
public class ToolbarActionAssistant
{
	public void showDialog( JDialog dialog )
	{
		UISupport.showDialog( dialog );
	}
}
