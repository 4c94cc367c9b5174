// Stand-in for the SoapUI host core: the panel builders registered for model item classes.
package com.eviware.soapui.model.util;

import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.panels.mockservice.MockServicePanelBuilder;

import java.util.HashMap;
import java.util.Map;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;

public class PanelBuilderRegistry
{
	private static final Map<Class<? extends ModelItem>, PanelBuilder<? extends ModelItem>> builders = new HashMap<Class<? extends ModelItem>, PanelBuilder<? extends ModelItem>>();

	static
	{
		// the host's own panels
		register( AbstractMockService.class, new MockServicePanelBuilder() );
	}

	public static <T extends ModelItem> void register( Class<T> modelItemClass, PanelBuilder<T> panelBuilder )
	{
		builders.put( modelItemClass, panelBuilder );
	}

	/**
	 * The builder registered for the item's class or, failing that, for its nearest registered superclass.
	 */
	@SuppressWarnings( "unchecked" )
	public static <T extends ModelItem> PanelBuilder<T> getPanelBuilder( T modelItem )
	{
		for( Class<?> c = modelItem.getClass(); c != null; c = c.getSuperclass() )
		{
			PanelBuilder<? extends ModelItem> builder = builders.get( c );
			if( builder != null )
				return ( PanelBuilder<T> )builder;
		}
		return null;
	}
}
