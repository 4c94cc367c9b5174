// Stand-in for the SoapUI host core: an XForm combo box of the given values.
package com.eviware.x.impl.swing;

import com.eviware.x.form.XFormOptionsField;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class JComboBoxFormField extends AbstractSwingXFormField<JComboBox> implements XFormOptionsField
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

	public JComboBoxFormField( Object[] values )
	{
		this( values, null );
	}

	public void setOptions( Object[] options )
	{
		Object selected = getComponent().getSelectedItem();
		getComponent().setModel( new DefaultComboBoxModel( options ) );
		getComponent().setSelectedItem( selected );
	}

	public Object[] getOptions()
	{
		Object[] options = new Object[getComponent().getItemCount()];
		for( int c = 0; c < options.length; c++ )
			options[c] = getComponent().getItemAt( c );
		return options;
	}

	public Object[] getSelectedOptions()
	{
		Object selected = getComponent().getSelectedItem();
		return selected == null ? new Object[0] : new Object[] { selected };
	}

	/**
	 * Selects the first of the given options (a combo box selects one).
	 */
	public void setSelectedOptions( Object[] options )
	{
		getComponent().setSelectedItem( options.length == 0 ? null : options[0] );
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
