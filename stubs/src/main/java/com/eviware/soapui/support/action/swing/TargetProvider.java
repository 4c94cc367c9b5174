// Stand-in for the SoapUI host core: gives the model item an action is performed on.
package com.eviware.soapui.support.action.swing;

import com.eviware.soapui.model.ModelItem;

public interface TargetProvider<T extends ModelItem>
{
	public T getTargetModelItem();
}
