// Stand-in for the SoapUI host core: an action performed on a model item.
package com.eviware.soapui.support.action;

import com.eviware.soapui.model.ModelItem;

public interface SoapUIAction<T extends ModelItem>
{
	public String getName();

	public String getDescription();

	public void perform( T target, Object param );
}
