// Stand-in for the SoapUI host core: a menu whose header items stay on top, above a separator, before its other items.
package com.eviware.soapui.support.propertyexpansion.scrollmenu;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class ScrollableMenu extends JMenu
{
	private int headerCount;

	public ScrollableMenu( String name )
	{
		super( name );
	}

	/**
	 * Adds an item for the action at the top of the menu, below the headers added before.
	 */
	public void addHeader( Action action )
	{
		if( headerCount == 0 && getMenuComponentCount() > 0 )
			insertSeparator( 0 );
		insert( new JMenuItem( action ), headerCount++ );
	}
}
