// Stand-in for the SoapUI host core: the registry of editor inspector factories, in the order they were added.
package com.eviware.soapui.support.editor.registry;

import java.util.ArrayList;
import java.util.List;

public class InspectorRegistry
{
	private static final InspectorRegistry instance = new InspectorRegistry();
	private final List<InspectorFactory> factories = new ArrayList<InspectorFactory>();

	public static InspectorRegistry getInstance()
	{
		return instance;
	}

	public void addFactory( InspectorFactory factory )
	{
		factories.add( factory );
	}

	public <T> List<T> getFactoriesOfType( Class<T> type )
	{
		List<T> result = new ArrayList<T>();
		for( InspectorFactory factory : factories )
		{
			if( type.isInstance( factory ) )
				result.add( type.cast( factory ) );
		}
		return result;
	}
}
