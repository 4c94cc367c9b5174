// Stand-in for the SoapUI host core: a row of buttons, right-aligned, built from an action list.
package com.eviware.soapui.support.components;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

import com.eviware.soapui.support.action.swing.ActionList;

public class JButtonBar extends JPanel
{
	public JButtonBar()
	{
		super( new FlowLayout( FlowLayout.RIGHT ) );
	}

	public void addActions( ActionList actions )
	{
		for( int c = 0; c < actions.getActionCount(); c++ )
			add( new JButton( actions.getActionAt( c ) ) );
	}
}
