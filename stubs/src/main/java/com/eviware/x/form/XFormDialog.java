// Stand-in for the SoapUI host core: a modal dialog of one or more XForms, with values read and set by field label.
package com.eviware.x.form;

import com.eviware.soapui.support.types.StringToStringMap;

public interface XFormDialog
{
	public static final int OK_OPTION = 1;
	public static final int CANCEL_OPTION = 2;

	/**
	 * Shows the dialog until it is closed; true if it was closed with OK.
	 */
	public boolean show();

	public void setValue( String field, String value );

	public String getValue( String field );

	public void setIntValue( String field, int value );

	public int getIntValue( String field, int defaultValue );

	public void setBooleanValue( String field, boolean value );

	public boolean getBooleanValue( String field );

	public XFormField getFormField( String field );

	/**
	 * Sets the values a combo box field offers.
	 */
	public void setOptions( String field, Object[] options );

	/**
	 * The index of the selected option of a combo box field, -1 if none.
	 */
	public int getValueIndex( String field );

	/**
	 * Shows the dialog with the given field values; the values it was closed with (OK or not).
	 */
	public StringToStringMap show( StringToStringMap values );

	/**
	 * How the dialog was last closed: {@link #OK_OPTION} or {@link #CANCEL_OPTION}.
	 */
	public int getReturnValue();

	public StringToStringMap getValues();

	/**
	 * Fits the dialog to its content, e.g. after fields were shown or hidden.
	 */
	public void adjustSize();

	public void setSize( int width, int height );

	/**
	 * Disposes the dialog's window.
	 */
	public void release();

	/**
	 * The forms of the dialog, in the order they were created.
	 */
	public XForm[] getForms();
}
