// Stand-in for the SoapUI host core: the base of action groups that work out their entries for a target.
package com.eviware.soapui.support.action.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIActionGroup;

public abstract class AbstractSoapUIActionGroup<T extends ModelItem> extends SoapUIActionGroup<T>
{
	public AbstractSoapUIActionGroup( String id, String name )
	{
		super( id, name );
	}
}
