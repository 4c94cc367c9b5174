// Stand-in for the SoapUI host core: builds the action lists (popup menus) of model items.
package com.eviware.soapui.support.action.swing;

import javax.swing.Action;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.ui.Navigator;

public class ActionListBuilder
{
	/**
	 * The actions of the model item: those of the action group named after its class ("WsdlTestCaseActions"), each
	 * performed on the item; an empty list when there is no such group.
	 */
	@SuppressWarnings( "unchecked" )
	public static ActionList buildActions( ModelItem modelItem )
	{
		DefaultActionList actions = new DefaultActionList( modelItem.getName() );
		SoapUIActionGroup<ModelItem> group = SoapUI.getActionRegistry().getActionGroup(
				modelItem.getClass().getSimpleName() + "Actions" );
		if( group != null )
			for( Object entry : group.getActionMappings( modelItem ) )
			{
				SoapUIActionMapping<ModelItem> mapping = ( SoapUIActionMapping<ModelItem> )entry;
				if( mapping.getActionId() != null )
					actions.addAction( SwingActionDelegate.createDelegate( mapping.getActionId(), modelItem, null, null ) );
			}
		return actions;
	}

	/**
	 * The actions of the action group with the id (an empty list when there is no such group).
	 * 
	 * @param fixedTarget
	 *           true: each action is performed on the model item; false: on the item selected in the navigator when it
	 *           is performed (on the model item while there is no navigator)
	 */
	@SuppressWarnings( "unchecked" )
	public static ActionList buildActions( String groupId, final ModelItem modelItem, boolean fixedTarget )
	{
		DefaultActionList actions = new DefaultActionList( groupId );
		SoapUIActionGroup<ModelItem> group = SoapUI.getActionRegistry().getActionGroup( groupId );
		if( group == null )
			return actions;
		for( Object entry : group.getActionMappings( modelItem ) )
		{
			SoapUIActionMapping<ModelItem> mapping = ( SoapUIActionMapping<ModelItem> )entry;
			if( mapping.getActionId() == null )
				continue;
			SwingActionDelegate<ModelItem> delegate = SwingActionDelegate.createDelegate( mapping.getActionId(),
					modelItem, null, null );
			delegate.putValue( Action.NAME, mapping.getName() );
			if( !fixedTarget )
				delegate.setTargetProvider( new TargetProvider<ModelItem>()
				{
					public ModelItem getTargetModelItem()
					{
						Navigator navigator = UISupport.getNavigator();
						return navigator == null ? modelItem : navigator.getSelectedItem();
					}
				} );
			actions.addAction( delegate );
		}
		return actions;
	}
}
