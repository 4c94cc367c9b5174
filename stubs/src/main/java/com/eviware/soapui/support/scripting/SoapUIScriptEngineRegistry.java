// Stand-in for the SoapUI host core: creates the script engine of a model item from the registered factory (Groovy).
package com.eviware.soapui.support.scripting;

import java.util.HashMap;
import java.util.Map;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.scripting.groovy.GroovyScriptEngineFactory;
import com.eviware.soapui.support.scripting.groovy.GroovyScriptGenerator;

public class SoapUIScriptEngineRegistry
{
	private static final String DEFAULT_LANGUAGE = "Groovy";
	private static final Map<String, SoapUIScriptEngineFactory> factories = new HashMap<String, SoapUIScriptEngineFactory>();

	public static synchronized void registerScriptEngine( String id, SoapUIScriptEngineFactory factory )
	{
		factories.put( id, factory );
	}

	public static SoapUIScriptEngine create( ModelItem modelItem )
	{
		SoapUIScriptEngineFactory factory;
		synchronized( SoapUIScriptEngineRegistry.class )
		{
			factory = factories.get( DEFAULT_LANGUAGE );
		}
		if( factory == null )
			factory = new GroovyScriptEngineFactory();
		return factory.createScriptEngine( modelItem );
	}

	/**
	 * The generator of scripts in the model item's language: Groovy, the only one registered.
	 */
	public static SoapUIScriptGenerator createScriptGenerator( ModelItem modelItem )
	{
		return new GroovyScriptGenerator();
	}
}
