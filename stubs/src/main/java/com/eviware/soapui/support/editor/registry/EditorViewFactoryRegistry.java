// Stand-in for the SoapUI host core: the registry of editor view factories, in the order they were added.
package com.eviware.soapui.support.editor.registry;

import java.util.ArrayList;
import java.util.List;

public class EditorViewFactoryRegistry
{
	private static final EditorViewFactoryRegistry instance = new EditorViewFactoryRegistry();
	private final List<EditorViewFactory> factories = new ArrayList<EditorViewFactory>();

	public static EditorViewFactoryRegistry getInstance()
	{
		return instance;
	}

	public void addFactory( EditorViewFactory factory )
	{
		factories.add( factory );
	}

	/**
	 * Puts the factory in place of the one with the same view id, or adds it
	 */
	public void setFactory( String viewId, EditorViewFactory factory )
	{
		for( int c = 0; c < factories.size(); c++ )
		{
			if( factories.get( c ).getViewId().equals( viewId ) )
			{
				factories.set( c, factory );
				return;
			}
		}
		factories.add( factory );
	}

	public <T> List<T> getFactoriesOfType( Class<T> type )
	{
		List<T> result = new ArrayList<T>();
		for( EditorViewFactory factory : factories )
		{
			if( type.isInstance( factory ) )
				result.add( type.cast( factory ) );
		}
		return result;
	}
}
