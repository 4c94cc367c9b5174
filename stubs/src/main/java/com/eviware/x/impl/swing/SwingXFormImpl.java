// Stand-in for the SoapUI host core: the Swing XForm that dialogs built by ADialogBuilder hold.
package com.eviware.x.impl.swing;

import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormOptionsField;

public class SwingXFormImpl extends SwingXForm
{
	public SwingXFormImpl()
	{
	}

	/**
	 * A form with a name; the plain form does not show it.
	 */
	public SwingXFormImpl( String name )
	{
	}

	/**
	 * A form with a name and the indent of its fields; the plain form shows neither.
	 */
	public SwingXFormImpl( String name, int leftIndent )
	{
	}

	public void setComponentValue( String label, String value )
	{
		XFormField field = getFormField( label );
		if( field != null )
			field.setValue( value );
	}

	public String getComponentValue( String label )
	{
		XFormField field = getFormField( label );
		return field == null ? null : field.getValue();
	}

	public void setOptions( String label, Object[] options )
	{
		XFormField field = getFormField( label );
		if( field instanceof XFormOptionsField )
			( ( XFormOptionsField )field ).setOptions( options );
	}
}
