// Stand-in for the SoapUI host core: puts action lists into Swing menus.
package com.eviware.soapui.support.action.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class ActionSupport
{
	/**
	 * An entry of an action list that opens a submenu of the actions of another list.
	 */
	public static class SubMenuAction extends AbstractAction
	{
		private final ActionList actions;

		public SubMenuAction( ActionList actions )
		{
			super( actions.toString() );
			this.actions = actions;
		}

		public void actionPerformed( ActionEvent e )
		{
		}
	}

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
	 * A popup menu of the list's actions.
	 */
	public static JPopupMenu buildPopup( ActionList actions )
	{
		return buildMenu( actions ).getPopupMenu();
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
			else if( action instanceof SubMenuAction )
				menu.add( buildMenu( ( ( SubMenuAction )action ).actions ) );
			else
				menu.add( action );
		}
	}
}
