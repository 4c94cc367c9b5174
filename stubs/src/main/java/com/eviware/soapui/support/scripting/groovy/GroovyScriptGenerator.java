// Stand-in for the SoapUI host core: writes Groovy scripts for common checks.
package com.eviware.soapui.support.scripting.groovy;

import com.eviware.soapui.support.scripting.SoapUIScriptGenerator;
import com.eviware.soapui.support.xml.XPathData;

public class GroovyScriptGenerator implements SoapUIScriptGenerator
{
	public String createScriptAssertionForExists( XPathData xpathData )
	{
		String xpath = xpathData.getFullPath().replace( "\\", "\\\\" ).replace( "\"", "\\\"" ).replace( "$", "\\$" );
		return "def xml = com.eviware.soapui.support.xml.XmlUtils.createXmlObject( messageExchange.responseContent )\n"
				+ "assert xml.selectPath( \"" + xpath.replace( "\n", "\\n" ) + "\" ).length > 0\n";
	}
}
