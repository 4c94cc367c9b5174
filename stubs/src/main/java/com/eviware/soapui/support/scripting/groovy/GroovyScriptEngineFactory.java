// Stand-in for the SoapUI host core: the factory of the Groovy script engines.
package com.eviware.soapui.support.scripting.groovy;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineFactory;

public class GroovyScriptEngineFactory implements SoapUIScriptEngineFactory
{
	public SoapUIScriptEngine createScriptEngine( ModelItem modelItem )
	{
		return new SoapUIGroovyScriptEngine( GroovyScriptEngineFactory.class.getClassLoader() );
	}
}
