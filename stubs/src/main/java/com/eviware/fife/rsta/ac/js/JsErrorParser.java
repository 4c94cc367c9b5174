// Stand-in for the SoapUI fork of RSTALanguageSupport: the error parser choice, handed on to languagesupport's.
package com.eviware.fife.rsta.ac.js;

public enum JsErrorParser
{
	RHINO, JSHINT;

	org.fife.rsta.ac.js.JsErrorParser toFife()
	{
		return org.fife.rsta.ac.js.JsErrorParser.valueOf( name() );
	}
}
