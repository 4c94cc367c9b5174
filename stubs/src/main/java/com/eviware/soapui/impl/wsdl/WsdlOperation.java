// Stand-in for the SoapUI host core: an operation of a WSDL interface (the WSDL model itself is not part of the stand-ins).
package com.eviware.soapui.impl.wsdl;

public abstract class WsdlOperation
{
	/**
	 * A sample request message for this operation, built from its WSDL definition.
	 */
	public abstract String createRequest( boolean buildOptional );
}
