// Stand-in for the SoapUI host core: a script engine with variables.
package com.eviware.soapui.support.scripting;

public interface SoapUIScriptEngine
{
	public Object run() throws Exception;

	public void setScript( String scriptText );

	public void setVariable( String name, Object value );

	public void clearVariables();

	public void release();
}
