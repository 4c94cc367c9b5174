package com.eviware.soapui.impl.support.loadsave;

/**
 * Gives the handler that saves composite projects in a format.
 */
public class CompositeProjectHandlerFactory
{
	public CompositeProjectHandler getCompositeProjectHandler( CompositeProjectFormat format )
	{
		if( format == CompositeProjectFormat.V1_3 )
		{
			return new ExtendedSecurityTestGranularityProjectHandler();
		}
		return new ClassicCompositeProjectHandler();
	}
}
