// Stand-in for the SoapUI host core: an action group giving every target the entries it was filled with.
package com.eviware.soapui.support.action.support;

import com.eviware.soapui.model.ModelItem;

public class DefaultSoapUIActionGroup<T extends ModelItem> extends AbstractSoapUIActionGroup<T>
{
	public DefaultSoapUIActionGroup( String id, String name )
	{
		super( id, name );
	}
}
