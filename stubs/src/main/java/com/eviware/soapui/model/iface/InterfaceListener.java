// Stand-in for the SoapUI host core: a listener of the operations of an interface.
package com.eviware.soapui.model.iface;

import com.eviware.soapui.impl.rest.RestMethod;

public interface InterfaceListener
{
	public void operationAdded( Operation operation );

	public void operationUpdated( Operation operation );

	public void operationRemoved( Operation operation );

	public default void operationMoved( Operation operation, int index, int offset )
	{
	}

	public default void requestAdded( Request request )
	{
	}

	public default void requestRemoved( Request request )
	{
	}

	public default void requestMoved( Request request, int index, int offset )
	{
	}

	public default void methodAdded( RestMethod method )
	{
	}

	public default void methodRemoved( RestMethod method )
	{
	}
}
