// Stand-in for the SoapUI host core: the registry of test step factories, by step type.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import java.util.ArrayList;
import java.util.List;

public class WsdlTestStepRegistry
{
	private static WsdlTestStepRegistry instance;
	private final List<WsdlTestStepFactory> factories = new ArrayList<WsdlTestStepFactory>();

	/**
	 * Registers the steps of the host itself; the Pro core adds its own.
	 */
	public WsdlTestStepRegistry()
	{
		addFactory( new WsdlPropertiesTestStepFactory() );
		addFactory( new GotoStepFactory() );
		addFactory( new ManualTestStepFactory() );
		addFactory( new PropertyTransfersStepFactory() );
		addFactory( new WsdlRunTestCaseStepFactory() );
		addFactory( new WsdlTestRequestStepFactory() );
		addFactory( new GroovyScriptStepFactory() );
		addFactory( new HttpRequestStepFactory() );
		addFactory( new WsdlMockResponseStepFactory() );
		addFactory( new RestRequestStepFactory() );
	}

	public static synchronized WsdlTestStepRegistry getInstance()
	{
		if( instance == null )
			instance = new WsdlTestStepRegistry();
		return instance;
	}

	public synchronized void addFactory( WsdlTestStepFactory factory )
	{
		removeFactory( factory.getType() );
		factories.add( factory );
	}

	public synchronized void removeFactory( String type )
	{
		WsdlTestStepFactory factory = getFactory( type );
		if( factory != null )
			factories.remove( factory );
	}

	public synchronized WsdlTestStepFactory getFactory( String type )
	{
		for( WsdlTestStepFactory factory : factories )
			if( factory.getType().equals( type ) )
				return factory;
		return null;
	}

	public synchronized WsdlTestStepFactory[] getFactories()
	{
		return factories.toArray( new WsdlTestStepFactory[factories.size()] );
	}

	public boolean hasFactory( String type )
	{
		return getFactory( type ) != null;
	}
}
