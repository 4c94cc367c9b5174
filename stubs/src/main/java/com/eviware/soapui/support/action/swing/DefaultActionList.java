// Stand-in for the SoapUI host core: the plain list of actions, with an optional default action.
package com.eviware.soapui.support.action.swing;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

public class DefaultActionList implements ActionList
{
	private final String label;
	private final List<Action> actions = new ArrayList<Action>();
	private Action defaultAction;

	public DefaultActionList()
	{
		this( null );
	}

	public DefaultActionList( String label )
	{
		this.label = label;
	}

	public void addAction( Action action )
	{
		actions.add( action );
	}

	public int getActionCount()
	{
		return actions.size();
	}

	public Action getActionAt( int index )
	{
		return actions.get( index );
	}

	/**
	 * Takes the last action (or separator) off the list.
	 */
	public void removeLast()
	{
		actions.remove( actions.size() - 1 );
	}

	public Action getDefaultAction()
	{
		return defaultAction;
	}

	public void setDefaultAction( Action defaultAction )
	{
		this.defaultAction = defaultAction;
	}

	/**
	 * Performs the default action, if there is one.
	 */
	public void performDefaultAction( ActionEvent event )
	{
		if( defaultAction != null )
			defaultAction.actionPerformed( event );
	}

	public String toString()
	{
		return label;
	}
}
