// Stand-in for the SoapUI host core: the factory of the SSL info inspectors of responses; the stand-in editors open none.
package com.eviware.soapui.support.editor.inspectors.ssl;

import com.eviware.soapui.support.editor.registry.InspectorFactory;

public class SSLInspectorFactory implements InspectorFactory
{
	public static final String INSPECTOR_ID = "SSL Info";

	public String getInspectorId()
	{
		return INSPECTOR_ID;
	}
}
