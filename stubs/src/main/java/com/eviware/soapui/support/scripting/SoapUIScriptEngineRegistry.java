// Stand-in for the SoapUI host core: creates the script engine of a model item (Groovy).
package com.eviware.soapui.support.scripting;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.Script;

import com.eviware.soapui.model.ModelItem;

public class SoapUIScriptEngineRegistry
{
	public static SoapUIScriptEngine create( ModelItem modelItem )
	{
		return new GroovyScriptEngine();
	}

	private static class GroovyScriptEngine implements SoapUIScriptEngine
	{
		private Binding binding = new Binding();
		private String scriptText;
		private Script script;

		public synchronized Object run() throws Exception
		{
			if( scriptText == null || scriptText.trim().length() == 0 )
				return null;
			if( script == null )
				script = new GroovyShell( SoapUIScriptEngineRegistry.class.getClassLoader() ).parse( scriptText );
			script.setBinding( binding );
			return script.run();
		}

		public synchronized void setScript( String scriptText )
		{
			if( scriptText != null && scriptText.equals( this.scriptText ) )
				return;
			this.scriptText = scriptText;
			script = null;
		}

		public void setVariable( String name, Object value )
		{
			binding.setVariable( name, value );
		}

		public void clearVariables()
		{
			binding = new Binding();
		}

		public void release()
		{
			script = null;
			binding = new Binding();
		}
	}
}
