// Stand-in for the SoapUI host core: an operation of an interface (a WSDL operation or a REST method).
package com.eviware.soapui.model.iface;

import com.eviware.soapui.model.ModelItem;

public interface Operation extends ModelItem
{
	public Interface getInterface();
}
