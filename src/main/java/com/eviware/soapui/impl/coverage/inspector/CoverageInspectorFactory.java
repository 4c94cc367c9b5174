package com.eviware.soapui.impl.coverage.inspector;

import com.eviware.soapui.support.editor.registry.InspectorFactory;

/**
 * The factory of the coverage inspectors of request and response editors, known by its inspector id.
 */
public class CoverageInspectorFactory implements InspectorFactory
{
	public static final String INSPECTOR_ID = "Coverage";

	public String getInspectorId()
	{
		return INSPECTOR_ID;
	}
}
