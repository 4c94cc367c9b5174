// Stand-in for the SoapUI host core: a named form of labelled fields in a dialog.
package com.eviware.x.form;

public interface XForm
{
	public XFormField addComponent( String label, XFormField field );

	public XFormOptionsField addComboBox( String label, Object[] values, String description );

	public XFormField addCheckBox( String label, String description );

	public XFormTextField addTextField( String label, String description, FieldType type );

	/**
	 * The same as {@link #getFormField(String)}.
	 */
	public XFormField getComponent( String label );

	/**
	 * Sets the options of the options field (e.g. combo box) with the label.
	 */
	public default void setOptions( String label, Object[] options )
	{
		( ( XFormOptionsField )getComponent( label ) ).setOptions( options );
	}

	public default String getComponentValue( String label )
	{
		return getComponent( label ).getValue();
	}

	public enum FieldType
	{
		TEXT, TEXTAREA, FILE, FOLDER
	}

	/**
	 * The field with the given label, null if the form has none.
	 */
	public XFormField getFormField( String label );

	/**
	 * Shows or hides the field, with its label.
	 */
	public void setComponentVisibility( XFormField field, boolean visible );

	public boolean getComponentVisibility( XFormField field );
}
