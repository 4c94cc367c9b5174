package com.eviware.soapui;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the components of a type in a window or panel, as the tests look for the fields and buttons to drive.
 */
public class SwingComponents
{
	/**
	 * The components of the type inside the container, at any depth, in layout order.
	 */
	public static <T> List<T> findAll( Container container, Class<T> type )
	{
		List<T> found = new ArrayList<T>();
		for( Component component : container.getComponents() )
		{
			if( type.isInstance( component ) )
				found.add( type.cast( component ) );
			if( component instanceof Container )
				found.addAll( findAll( ( Container )component, type ) );
		}
		return found;
	}
}
