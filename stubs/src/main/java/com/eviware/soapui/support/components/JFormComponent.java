// Stand-in for the SoapUI host core: a form component with a text value (e.g. a file chooser field).
package com.eviware.soapui.support.components;

public interface JFormComponent
{
	public String getValue();

	public void setValue( String value );
}
