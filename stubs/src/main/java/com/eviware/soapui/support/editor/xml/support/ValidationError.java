// Stand-in for the SoapUI host core: an error found validating a message, with the line it is on.
package com.eviware.soapui.support.editor.xml.support;

public interface ValidationError
{
	/**
	 * @return the line of the error, counted from 1; -1 if unknown
	 */
	public int getLineNumber();
}
