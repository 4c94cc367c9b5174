// Stand-in for the SoapUI host core: an action performed on several model items selected at once.
package com.eviware.soapui.support.action;

import com.eviware.soapui.model.ModelItem;

public interface SoapUIMultiAction
{
	/**
	 * The text of the action's menu entry.
	 */
	public String getCaption();

	public String getDescription();

	/**
	 * @return whether the action can be performed on the item
	 */
	public boolean applies( ModelItem modelItem );

	public void perform( ModelItem[] modelItems, Object param );
}
