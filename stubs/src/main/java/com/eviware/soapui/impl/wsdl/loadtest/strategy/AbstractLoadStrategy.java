// Stand-in for the SoapUI host core: the base of the load strategies, bound to their load test.
package com.eviware.soapui.impl.wsdl.loadtest.strategy;

import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;

public abstract class AbstractLoadStrategy implements LoadStrategy
{
	private final String type;
	private final WsdlLoadTest loadTest;

	protected AbstractLoadStrategy( String type, WsdlLoadTest loadTest )
	{
		this.type = type;
		this.loadTest = loadTest;
	}

	public String getType()
	{
		return type;
	}

	public WsdlLoadTest getLoadTest()
	{
		return loadTest;
	}

	public void afterTestCase( long timeTaken )
	{
	}
}
