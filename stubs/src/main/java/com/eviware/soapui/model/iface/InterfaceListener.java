// Stand-in for the SoapUI host core: a listener of the operations of an interface.
package com.eviware.soapui.model.iface;

public interface InterfaceListener
{
	public void operationAdded( Operation operation );

	public void operationUpdated( Operation operation );

	public void operationRemoved( Operation operation );
}
