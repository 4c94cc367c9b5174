// Stand-in for the SoapUI host core: opens the URL that a text component shows when it is clicked.
package com.eviware.soapui.support.components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

import com.eviware.soapui.support.SoapUITools;

public class HyperlinkLabelMouseAdapter extends MouseAdapter
{
	private final JTextComponent component;

	public HyperlinkLabelMouseAdapter( JTextComponent component )
	{
		this.component = component;
	}

	@Override
	public void mouseClicked( MouseEvent e )
	{
		if( e.getClickCount() == 1 )
			SoapUITools.openURL( component.getText() );
	}
}
