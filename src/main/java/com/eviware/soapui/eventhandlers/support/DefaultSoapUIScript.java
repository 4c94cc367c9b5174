/*
 * Binds a ScriptConfig to a script engine that SoapUIScriptEngineRegistry creates for the model
 * item. The engine gets the script text at construction and again through setScriptText. invoke
 * copies every context entry into an engine variable and then runs the script.
 */
package com.eviware.soapui.eventhandlers.support;

import com.eviware.soapui.config.ScriptConfig;
import com.eviware.soapui.eventhandlers.SoapUIScript;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.types.StringToObjectMap;

public class DefaultSoapUIScript implements SoapUIScript {

	private final ScriptConfig config;
	private SoapUIScriptEngine engine;

	public DefaultSoapUIScript( ScriptConfig scriptConfig, ModelItem modelItem ) {
		this.config = scriptConfig;
		this.engine = SoapUIScriptEngineRegistry.create( modelItem );
		// The engine gets text only here and in setScriptText, so other changes to the config text
		// don't reach it.
		engine.setScript(getScriptText());
	}

	public String getScriptLanguage() {
		return config.getLanguage();
	}

	public String getScriptText() {
		return config.getStringValue();
	}

	/**
	 * A disabled script returns null without running, so invokeHandlers with stopOnResult keeps
	 * going past it.
	 */
	public Object invoke(StringToObjectMap context) throws Exception {
		if( isDisabled() )
		{
			return null;
		}
		
		// Each context key becomes an engine variable of the same name, such as the "log" entry
		// added by invokeHandlers.
		for( String key: context.keySet() )
		{
			engine.setVariable( key, context.get( key ));
		}

		return engine.run();
	}


	public boolean isDisabled() {
		return config.getDisabled();
	}

	public void setScriptText(String script) {
		// The config and the engine are both updated so that the stored text and the running text
		// stay the same.
		config.setStringValue(script);
		engine.setScript( script );
	}

	public void release() {
		engine.release();
	}

	public void setDisabled(boolean b) {
		config.setDisabled( b );
	}


}
