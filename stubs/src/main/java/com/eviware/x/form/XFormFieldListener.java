// Stand-in for the SoapUI host core: told when the value of an XForm field changes.
package com.eviware.x.form;

public interface XFormFieldListener
{
	public void valueChanged( XFormField sourceField, String newValue, String oldValue );
}
