// Stand-in for the SoapUI fork of RSTALanguageSupport: the members of a type, over languagesupport's JavaScriptType.
package com.eviware.fife.rsta.ac.js.ast.jsType;

import java.util.LinkedHashMap;
import java.util.Map;

import com.eviware.fife.rsta.ac.js.completion.JSCompletion;

public class JavaScriptType
{
	private final org.fife.rsta.ac.js.ast.jsType.JavaScriptType type;

	public JavaScriptType( org.fife.rsta.ac.js.ast.jsType.JavaScriptType type )
	{
		this.type = type;
	}

	public Map<String, JSCompletion> getMethodFieldCompletions()
	{
		Map<String, JSCompletion> result = new LinkedHashMap<String, JSCompletion>();
		for( Map.Entry<String, org.fife.rsta.ac.js.completion.JSCompletion> e : type.getMethodFieldCompletions().entrySet() )
			result.put( e.getKey(), new JSCompletion( e.getValue() ) );
		return result;
	}
}
