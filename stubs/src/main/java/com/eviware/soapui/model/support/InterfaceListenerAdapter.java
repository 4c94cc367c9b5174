// Stand-in for the SoapUI host core: an interface listener with empty methods.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.iface.InterfaceListener;
import com.eviware.soapui.model.iface.Operation;

public class InterfaceListenerAdapter implements InterfaceListener
{
	public void operationAdded( Operation operation )
	{
	}

	public void operationUpdated( Operation operation )
	{
	}

	public void operationRemoved( Operation operation )
	{
	}
}
