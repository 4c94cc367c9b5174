// Stand-in for the SoapUI host core: puts action lists into Swing menus.
package com.eviware.soapui.support.action.swing;

import javax.swing.Action;
import javax.swing.JMenu;

public class ActionSupport
{
	/**
	 * A menu of the list's actions (titled by the list), or null when there is no list.
	 */
	public static JMenu buildMenu( ActionList actions )
	{
		if( actions == null )
			return null;
		JMenu menu = new JMenu( actions.toString() );
		addActions( actions, menu );
		return menu;
	}

	/**
	 * Adds an item for each action of the list to the menu; a null action adds a separator.
	 */
	public static void addActions( ActionList actions, JMenu menu )
	{
		for( int i = 0; i < actions.getActionCount(); i++ )
		{
			Action action = actions.getActionAt( i );
			if( action == null )
				menu.addSeparator();
			else
				menu.add( action );
		}
	}
}
