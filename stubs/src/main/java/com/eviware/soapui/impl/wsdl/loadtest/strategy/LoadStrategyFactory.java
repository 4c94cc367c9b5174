// Stand-in for the SoapUI host core: makes the load strategies of one type, new or from their saved settings.
package com.eviware.soapui.impl.wsdl.loadtest.strategy;

import org.apache.xmlbeans.XmlObject;

import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;

public interface LoadStrategyFactory
{
	public String getType();

	public LoadStrategy build( XmlObject config, WsdlLoadTest loadTest );

	public LoadStrategy create( WsdlLoadTest loadTest );
}
