// Stand-in for the SoapUI host core: the desktop panel of a SOAP request of an operation.
package com.eviware.soapui.impl.wsdl.panels.request;

import com.eviware.soapui.impl.wsdl.WsdlRequest;

public class WsdlRequestDesktopPanel extends AbstractWsdlRequestDesktopPanel<WsdlRequest, WsdlRequest>
{
	public WsdlRequestDesktopPanel( WsdlRequest request )
	{
		super( request, request );
	}
}
