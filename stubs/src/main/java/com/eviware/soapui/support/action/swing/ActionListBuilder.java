// Stand-in for the SoapUI host core: builds the action lists (popup menus) of model items.
package com.eviware.soapui.support.action.swing;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.action.SoapUIActionMapping;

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
}
