// Stand-in for the SoapUI host core: an XForm combo box of the given values.
package com.eviware.x.impl.swing;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class JComboBoxFormField extends AbstractSwingXFormField<JComboBox>
{
	public JComboBoxFormField( Object[] values, String description )
	{
		super( new JComboBox( values ) );
		getComponent().setToolTipText( description );
		getComponent().addItemListener( new ItemListener()
		{
			public void itemStateChanged( ItemEvent e )
			{
				if( e.getStateChange() == ItemEvent.SELECTED )
					fireValueChanged( String.valueOf( e.getItem() ), null );
			}
		} );
	}

	public void setOptions( Object[] options )
	{
		Object selected = getComponent().getSelectedItem();
		getComponent().setModel( new DefaultComboBoxModel( options ) );
		getComponent().setSelectedItem( selected );
	}

	public String getValue()
	{
		Object selected = getComponent().getSelectedItem();
		return selected == null ? null : selected.toString();
	}

	public void setValue( String value )
	{
		getComponent().setSelectedItem( value );
	}
}
