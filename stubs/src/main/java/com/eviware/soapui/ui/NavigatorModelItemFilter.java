// Stand-in for the SoapUI host core: decides which model items the navigator shows.
package com.eviware.soapui.ui;

import com.eviware.soapui.model.ModelItem;

public interface NavigatorModelItemFilter
{
	/**
	 * @return true if items of this class may be left out of the tree
	 */
	public boolean canExclude( Class<? extends ModelItem> clazz );

	public boolean accepts( ModelItem modelItem );
}
