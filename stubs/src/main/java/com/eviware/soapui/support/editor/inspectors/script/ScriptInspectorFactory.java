// Stand-in for the SoapUI host core: the factory of the script inspectors of mock responses; the stand-in editors open none.
package com.eviware.soapui.support.editor.inspectors.script;

import com.eviware.soapui.support.editor.registry.InspectorFactory;

public class ScriptInspectorFactory implements InspectorFactory
{
	public static final String INSPECTOR_ID = "Script";

	public String getInspectorId()
	{
		return INSPECTOR_ID;
	}
}
