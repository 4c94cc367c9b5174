// Stand-in for the SoapUI host core: checks the value of an XForm field before its dialog is closed with OK.
package com.eviware.x.form;

public interface XFormFieldValidator
{
	/**
	 * The problems with the field's value; null or empty if there are none.
	 */
	public ValidationMessage[] validateField( XFormField formField );
}
