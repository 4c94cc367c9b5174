// Stand-in for the SoapUI host core: the level of an assertion error.
package com.eviware.soapui.model.testsuite;

public enum ErrorLevel
{
	INFO, WARNING, ERROR
}
