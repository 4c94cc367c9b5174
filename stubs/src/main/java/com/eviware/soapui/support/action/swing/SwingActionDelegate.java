// Stand-in for the SoapUI host core: a Swing action that performs a registered SoapUI action on a target.
package com.eviware.soapui.support.action.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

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
	public static SwingActionDelegate createDelegate( String actionId, ModelItem target, Object param, String iconPath )
	{
		SwingActionDelegate delegate = new SwingActionDelegate( actionId, target, param );
		SoapUIAction<?> action = SoapUI.getActionRegistry().getAction( actionId );
		if( action != null )
			delegate.putValue( Action.SHORT_DESCRIPTION, action.getDescription() );
		delegate.putValue( Action.SMALL_ICON, UISupport.createImageIcon( iconPath ) );
		return delegate;
	}

	/**
	 * An action performing the action registered with the id, without a target.
	 */
	public static SwingActionDelegate createDelegate( String actionId )
	{
		SwingActionDelegate delegate = new SwingActionDelegate( actionId, null, null );
		SoapUIAction<?> action = SoapUI.getActionRegistry().getAction( actionId );
		if( action != null )
		{
			delegate.putValue( Action.NAME, action.getName() );
			delegate.putValue( Action.SHORT_DESCRIPTION, action.getDescription() );
		}
		return delegate;
	}

	/**
	 * The mapping to the registered action this delegate performs.
	 */
	public SoapUIActionMapping getMapping()
	{
		return new SoapUIActionMapping( SoapUI.getActionRegistry().getAction( actionId ) );
	}

	@SuppressWarnings( "unchecked" )
	public void actionPerformed( ActionEvent e )
	{
		SoapUIAction<ModelItem> action = SoapUI.getActionRegistry().getAction( actionId );
		if( action == null )
			UISupport.showErrorMessage( "Missing action [" + actionId + "]" );
		else if( action instanceof AbstractSoapUIAction && ( ( AbstractSoapUIAction<?> )action ).isLicenseDependent()
				&& !( ( AbstractSoapUIAction<?> )action ).isLicenseValid() )
			offerStartTrial( ( AbstractSoapUIAction<?> )action );
		else
			action.perform( target, param );
	}

	/**
	 * A licensed action without a valid licence doesn't run: its start-trial action is performed instead.
	 */
	@SuppressWarnings( "unchecked" )
	private void offerStartTrial( AbstractSoapUIAction<?> action )
	{
		AbstractSoapUIAction<ModelItem> startTrialAction = action.getStartTrialAction();
		if( startTrialAction == null )
			UISupport.showErrorMessage( action.getName() + " needs a valid license" );
		else
			startTrialAction.perform( target, action.getStartTrialActionParameters() );
	}
}
