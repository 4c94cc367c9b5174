// Stand-in for the SoapUI host core: the languages of paths into message content.
package com.eviware.soapui.impl.wsdl.teststeps;

public enum PathLanguage
{
	XPATH, JSONPATH
}
