/*
 * Static registry of event handlers. Each handler is added as a singleton listener. If it also
 * carries metadata, its handler types are recorded for keyword lookups.
 */
package com.eviware.soapui.eventhandlers;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.support.types.StringList;

import java.util.HashMap;
import java.util.Map;

public class EventHandlersManager
{
	private static StringList handlerTypes = new StringList();
	private static Map<String,EventHandlerMetaData> metaDataByType = new HashMap<String, EventHandlerMetaData>();

	public static String[] getAvailableHandlerTypes()
	{
		return handlerTypes.toStringArray();
	}

	public static <T> void registerEventHandler( Class<T> clazz, T instance )
	{
		SoapUI.getListenerRegistry().addSingletonListener( clazz, instance );
		
		if( instance instanceof EventHandlerMetaData )
		{
			EventHandlerMetaData meta = (EventHandlerMetaData)instance;
			for( String type : meta.getHandlerTypes() )
			{
				// A type offered twice appears twice in the list, while the map keeps the last
				// metadata registered for it.
				handlerTypes.add( type );
				metaDataByType.put( type, meta );
			}
		}
	}

	public static String[] getHandlerKeywords( String type )
	{
		EventHandlerMetaData metaData = metaDataByType.get( type );
		// Unknown types give an empty array here, while getHandlerKeywordType gives null for them.
		if( metaData == null )
			return new String[0];
		
		return metaData.getKeywords( type );
	}

	public static String getHandlerKeywordType( String type, String keyword )
	{
		EventHandlerMetaData metaData = metaDataByType.get( type );
		if( metaData == null )
			return null;
		
		return metaData.getKeywordType( type, keyword );
	}
}
