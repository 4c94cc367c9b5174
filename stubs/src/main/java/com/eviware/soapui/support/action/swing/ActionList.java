// Stand-in for the SoapUI host core: an ordered list of Swing actions (for menus, toolbars and dialog buttons).
package com.eviware.soapui.support.action.swing;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public interface ActionList
{
	public void addAction( Action action );

	public int getActionCount();

	public Action getActionAt( int index );

	public Action getDefaultAction();

	public void performDefaultAction( ActionEvent event );
}
