// Stand-in for the SoapUI host core: imports the interfaces of a WSDL into a project.
package com.eviware.soapui.impl;

import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlImporter;
import com.eviware.soapui.support.SoapUIException;

public class WsdlInterfaceFactory
{
	/**
	 * Adds an interface for each SOAP binding of the WSDL at the url.
	 * 
	 * @param createRequests whether each operation gets a first request, "Request 1"
	 * @throws InvalidDefinitionException when the WSDL cannot be read or has no SOAP binding
	 */
	public static WsdlInterface[] importWsdl( WsdlProject project, String url, boolean createRequests )
			throws SoapUIException
	{
		WsdlInterface[] interfaces;
		try
		{
			interfaces = WsdlImporter.importWsdl( project, url );
		}
		catch( Exception e )
		{
			throw new InvalidDefinitionException( url, e );
		}

		if( createRequests )
			for( WsdlInterface iface : interfaces )
				for( WsdlOperation operation : iface.getOperationList() )
					operation.addNewRequest( "Request 1" );
		return interfaces;
	}
}
