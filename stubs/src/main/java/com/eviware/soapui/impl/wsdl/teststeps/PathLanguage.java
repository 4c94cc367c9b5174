// Stand-in for the SoapUI host core: the languages of paths into message content.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.xml.XmlUtils;

public enum PathLanguage
{
	XPATH, JSONPATH;

	/**
	 * The language of paths into the content: XPath for XML, JSONPath for JSON, or null for anything else.
	 */
	public static PathLanguage forContent( String content )
	{
		if( XmlUtils.seemsToBeXml( content ) )
			return XPATH;
		if( JsonUtil.seemsToBeJson( content ) )
			return JSONPATH;
		return null;
	}
}
