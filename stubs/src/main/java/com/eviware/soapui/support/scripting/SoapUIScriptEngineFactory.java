// Stand-in for the SoapUI host core: makes the script engines of one scripting language.
package com.eviware.soapui.support.scripting;

import com.eviware.soapui.model.ModelItem;

public interface SoapUIScriptEngineFactory
{
	public SoapUIScriptEngine createScriptEngine( ModelItem modelItem );
}
