// Stand-in for the SoapUI host core: a Swing action that performs a registered SoapUI action on a target.
package com.eviware.soapui.support.action.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.SoapUIAction;

public class SwingActionDelegate extends AbstractAction
{
	private final String actionId;
	private final ModelItem target;
	private final Object param;

	private SwingActionDelegate( String actionId, ModelItem target, Object param )
	{
		this.actionId = actionId;
		this.target = target;
		this.param = param;
	}

	/**
	 * An action performing the action registered with the id on the target; its icon is the one at the path.
	 */
	public static Action createDelegate( String actionId, ModelItem target, Object param, String iconPath )
	{
		SwingActionDelegate delegate = new SwingActionDelegate( actionId, target, param );
		SoapUIAction<?> action = SoapUI.getActionRegistry().getAction( actionId );
		if( action != null )
			delegate.putValue( Action.SHORT_DESCRIPTION, action.getDescription() );
		delegate.putValue( Action.SMALL_ICON, UISupport.createImageIcon( iconPath ) );
		return delegate;
	}

	@SuppressWarnings( "unchecked" )
	public void actionPerformed( ActionEvent e )
	{
		SoapUIAction<ModelItem> action = SoapUI.getActionRegistry().getAction( actionId );
		if( action == null )
			UISupport.showErrorMessage( "Missing action [" + actionId + "]" );
		else
			action.perform( target, param );
	}
}
