// Stand-in for the SoapUI host core: an XForm field that shows a text and takes no input.
package com.eviware.x.impl.swing;

import javax.swing.JLabel;

public class JLabelFormField extends AbstractSwingXFormField<JLabel>
{
	public JLabelFormField( String label )
	{
		super( new JLabel( label ) );
	}

	public String getValue()
	{
		return getComponent().getText();
	}

	public void setValue( String value )
	{
		getComponent().setText( value );
	}
}
