// Stand-in for the SoapUI host core: writes scripts in a script language for common checks.
package com.eviware.soapui.support.scripting;

import com.eviware.soapui.support.xml.XPathData;

public interface SoapUIScriptGenerator
{
	/**
	 * A script assertion that fails unless the response has a node at the XPath.
	 */
	public String createScriptAssertionForExists( XPathData xpathData );
}
