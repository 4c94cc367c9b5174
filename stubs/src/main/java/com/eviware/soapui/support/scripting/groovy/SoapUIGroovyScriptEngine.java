// Stand-in for the SoapUI host core: a Groovy script engine that compiles its script with the given class loader.
package com.eviware.soapui.support.scripting.groovy;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.Script;

import com.eviware.soapui.support.scripting.SoapUIScriptEngine;

public class SoapUIGroovyScriptEngine implements SoapUIScriptEngine
{
	private final ClassLoader classLoader;
	private Binding binding = new Binding();
	private String scriptText;
	private Script script;

	public SoapUIGroovyScriptEngine( ClassLoader classLoader )
	{
		this.classLoader = classLoader;
	}

	public synchronized Object run() throws Exception
	{
		if( scriptText == null || scriptText.trim().length() == 0 )
			return null;
		if( script == null )
			script = new GroovyShell( classLoader ).parse( scriptText );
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

	/**
	 * Drops the compiled script, so that the next run compiles it again (with the classes as they are now).
	 */
	public synchronized void reset()
	{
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
