// Stand-in for the SoapUI host core: an XForm text field.
package com.eviware.x.impl.swing;

import com.eviware.x.form.XFormTextField;

import javax.swing.JTextField;

public class JTextFieldFormField extends AbstractSwingXFormField<JTextField> implements XFormTextField
{
	public JTextFieldFormField( String description )
	{
		super( new JTextField( 20 ) );
		getComponent().setToolTipText( description );
	}

	public String getValue()
	{
		return getComponent().getText();
	}

	public void setValue( String value )
	{
		String oldValue = getValue();
		getComponent().setText( value );
		fireValueChanged( value, oldValue );
	}
}
