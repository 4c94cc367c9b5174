// Stand-in for the SoapUI host core: a SOAP request of a WSDL operation (the WSDL model itself is not part of the stand-ins).
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessagePart;

public abstract class WsdlRequest implements ModelItem
{
	public abstract WsdlOperation getOperation();

	/**
	 * The parts of the operation's input message.
	 */
	public abstract MessagePart[] getRequestParts();
}
