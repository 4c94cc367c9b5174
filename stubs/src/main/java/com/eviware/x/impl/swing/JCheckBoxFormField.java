// Stand-in for the SoapUI host core: an XForm check box, its value "true" or "false".
package com.eviware.x.impl.swing;

import javax.swing.JCheckBox;

public class JCheckBoxFormField extends AbstractSwingXFormField<JCheckBox>
{
	public JCheckBoxFormField( String description )
	{
		super( new JCheckBox() );
		getComponent().setToolTipText( description );
	}

	public String getValue()
	{
		return Boolean.toString( getComponent().isSelected() );
	}

	public void setValue( String value )
	{
		String oldValue = getValue();
		getComponent().setSelected( Boolean.parseBoolean( value ) );
		fireValueChanged( getValue(), oldValue );
	}
}
