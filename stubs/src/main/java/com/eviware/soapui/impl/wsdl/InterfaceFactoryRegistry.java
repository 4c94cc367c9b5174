// Stand-in for the SoapUI host core: builds a project's interfaces from their configs by type.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.config.WsdlInterfaceConfig;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.support.AbstractInterface;

public class InterfaceFactoryRegistry
{
	/**
	 * The interface of the config's type, with what it saved: "rest" for a REST service, "wsdl" (or none) for a WSDL
	 * interface.
	 */
	public static AbstractInterface<?> build( WsdlProject project, InterfaceConfig config )
	{
		if( RestService.TYPE.equals( config.getType() ) )
			return new RestService( project, ( RestServiceConfig )config.changeType( RestServiceConfig.type ) );
		return new WsdlInterface( project, ( WsdlInterfaceConfig )config.changeType( WsdlInterfaceConfig.type ) );
	}
}
