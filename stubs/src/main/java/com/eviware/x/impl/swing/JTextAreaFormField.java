// Stand-in for the SoapUI host core: an XForm text area.
package com.eviware.x.impl.swing;

import com.eviware.x.form.XFormTextField;

import javax.swing.JTextArea;

public class JTextAreaFormField extends AbstractSwingXFormField<JTextArea> implements XFormTextField
{
	public JTextAreaFormField( String description )
	{
		super( new JTextArea( 4, 30 ) );
		getComponent().setToolTipText( description );
	}

	public JTextArea getTextArea()
	{
		return getComponent();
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
