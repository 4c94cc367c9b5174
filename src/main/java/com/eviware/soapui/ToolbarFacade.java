package com.eviware.soapui;

import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.components.JXToolBar;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * Manipulation of soapui main toolbar actions
 */
@Deprecated
public class ToolbarFacade
{
	static List<Action> pendingActions = new ArrayList<>();
	static int toolbarIndex;

	static JButton createToolbarButton( Action action )
	{
		JButton button = new JButton( action );
		button.setBorderPainted( false );
		button.setHideActionText( true );
		return button;
	}

	/**
	 * Adds action to soapui toolbar
	 *
	 * @param action action to be added
	 */
	public static void addToolbarAction( Action action )
	{
		JXToolBar toolbar = SoapUI.getToolBar();

		if( toolbar != null )
		{
			toolbar.add( createToolbarButton( action ), toolbarIndex );
			toolbarIndex++;
		}
		else
		{
			pendingActions.add( action );
		}
	}

	/**
	 * Removes specified action from soapui toolbar
	 *
	 * @param action action to be removed from toolbar
	 */

	public static void removeToolbarAction( SoapUIAction action )
	{
		JXToolBar toolbar = SoapUI.getToolBar();
		if( toolbar == null )
			return;

		for( Component c : toolbar.getComponents() )
		{
			if( c instanceof JButton )
			{
				JButton button = ( JButton ) c;
				Action a = button.getAction();
				if( a instanceof PluginToolbarAction && ( ( PluginToolbarAction ) a ).getAction() == action )
				{
					toolbar.remove( toolbar.getComponentIndex( c ) );
					toolbar.revalidate();
					toolbar.repaint();
					break;
				}
			}
		}
	}
}
