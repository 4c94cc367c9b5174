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

public class SwingActionDelegate<T extends ModelItem> extends AbstractAction
{
	private final String actionId;
	private final ModelItem target;
	private final Object param;
	private SoapUIAction<T> action;
	private TargetProvider<T> targetProvider;
	private SoapUIActionMapping<T> mapping;

	private SwingActionDelegate( String actionId, ModelItem target, Object param )
	{
		this.actionId = actionId;
		this.target = target;
		this.param = param;
	}

	/**
	 * An action performing the given action on the target (or on what the target provider gives); its icon is the one
	 * at the path.
	 */
	public static <T extends ModelItem> SwingActionDelegate<T> createDelegate( SoapUIAction<T> action, T target,
			Object param, String iconPath )
	{
		SwingActionDelegate<T> delegate = new SwingActionDelegate<T>( action.getName(), target, param );
		delegate.action = action;
		delegate.putValue( Action.SHORT_DESCRIPTION, action.getDescription() );
		delegate.putValue( Action.SMALL_ICON, UISupport.createImageIcon( iconPath ) );
		return delegate;
	}

	/**
	 * An action performing the entry's action, with the entry's parameter, on the target; named as the entry.
	 */
	@SuppressWarnings( "unchecked" )
	public static <T extends ModelItem> SwingActionDelegate<T> createDelegate( SoapUIActionMapping<T> mapping, T target )
	{
		SwingActionDelegate<T> delegate = new SwingActionDelegate<T>( mapping.getActionId(), target, mapping.getParam() );
		delegate.action = ( SoapUIAction<T> )mapping.getAction();
		delegate.mapping = mapping;
		delegate.putValue( Action.NAME, mapping.getName() );
		delegate.putValue( Action.SHORT_DESCRIPTION, mapping.getDescription() );
		return delegate;
	}

	/**
	 * The target is asked from the provider each time the action is performed.
	 */
	public void setTargetProvider( TargetProvider<T> targetProvider )
	{
		this.targetProvider = targetProvider;
	}

	/**
	 * Lets go of the target provider.
	 */
	public void release()
	{
		targetProvider = null;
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
	 * The action this delegate performs.
	 */
	public SoapUIAction<?> getAction()
	{
		return action != null ? action : SoapUI.getActionRegistry().getAction( actionId );
	}

	/**
	 * What the action is performed on: the target provider's item, else the target given.
	 */
	public ModelItem getTarget()
	{
		return targetProvider != null ? targetProvider.getTargetModelItem() : target;
	}

	/**
	 * The mapping to the registered action this delegate performs.
	 */
	public SoapUIActionMapping getMapping()
	{
		if( mapping != null )
			return mapping;
		return new SoapUIActionMapping( SoapUI.getActionRegistry().getAction( actionId ) );
	}

	@SuppressWarnings( "unchecked" )
	public void actionPerformed( ActionEvent e )
	{
		SoapUIAction<ModelItem> action = ( SoapUIAction<ModelItem> )getAction();
		ModelItem target = getTarget();
		if( action == null )
			UISupport.showErrorMessage( "Missing action [" + actionId + "]" );
		else if( action instanceof AbstractSoapUIAction && ( ( AbstractSoapUIAction<?> )action ).isLicenseDependent()
				&& !( ( AbstractSoapUIAction<?> )action ).isLicenseValid() )
			offerStartTrial( ( AbstractSoapUIAction<?> )action, target );
		else
			action.perform( target, param );
	}

	/**
	 * A licensed action without a valid licence doesn't run: its start-trial action is performed instead.
	 */
	@SuppressWarnings( "unchecked" )
	private void offerStartTrial( AbstractSoapUIAction<?> action, ModelItem target )
	{
		AbstractSoapUIAction<ModelItem> startTrialAction = action.getStartTrialAction();
		if( startTrialAction == null )
			UISupport.showErrorMessage( action.getName() + " needs a valid license" );
		else
			startTrialAction.perform( target, action.getStartTrialActionParameters() );
	}
}
