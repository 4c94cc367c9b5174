/*
 * Adapts an event handler config to the handler interface. Name, type and target are read from and
 * written to that config, and invoke and release pass through to a DefaultSoapUIScript built on
 * the config's script element.
 */
package com.eviware.soapui.eventhandlers.support;

import com.eviware.soapui.config.EventHandlerTypeConfig;
import com.eviware.soapui.eventhandlers.SoapUIEventHandler;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.types.StringToObjectMap;

public class DefaultSoapUIEventHandler implements SoapUIEventHandler {

	private final EventHandlerTypeConfig config;
	private DefaultSoapUIScript script;

	public DefaultSoapUIEventHandler( EventHandlerTypeConfig config, ModelItem modelItem) {
		this.config = config;
		// Adds an empty script element when none exists, so the script wrapper always gets a
		// non-null ScriptConfig.
		if( this.config.getScript() == null )
		{
			this.config.addNewScript();
		}
		this.script = new DefaultSoapUIScript( config.getScript(), modelItem );
	}

	public Object invoke(StringToObjectMap context) throws Exception {
		return script.invoke( context );
	}
	
	public boolean isDisabled()
	{
		// Reads the same ScriptConfig that setDisabled writes to through the script object.
		return config.getScript().getDisabled();
	}

	public String getType()
	{
		return config.getType();
	}

	public String getTarget()
	{
		return config.getTarget();
	}

	public void setTarget( String value )
	{
		config.setTarget( value );
	}
	
	public String getName() {
		return config.getName();
	}

	public void setName( String value )
	{
		config.setName( value );
	}

	public DefaultSoapUIScript getScript() {
		return script;
	}

	public void setDisabled(boolean value) {
		script.setDisabled( value );
	}

	public void release() {
		this.script.release();
	}


}
