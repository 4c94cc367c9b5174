// Stand-in for the SoapUI host core: a field of an XForm, holding a string value.
package com.eviware.x.form;

public interface XFormField
{
	public void setValue( String value );

	public String getValue();

	public void addFormFieldListener( XFormFieldListener listener );

	public void removeFieldListener( XFormFieldListener listener );

	/**
	 * Sets a named property of the field's component.
	 */
	public void setProperty( String name, Object value );

	public void addFormFieldValidator( XFormFieldValidator validator );

	/**
	 * Makes the field required: a dialog is not closed with OK while it is empty, the message tells why.
	 */
	public void setRequired( boolean required, String message );

	public void setEnabled( boolean enabled );

	public void setToolTip( String toolTip );
}
