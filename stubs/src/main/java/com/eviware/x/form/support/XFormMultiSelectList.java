// Stand-in for the SoapUI host core: an XForm list of options of which several can be selected.
package com.eviware.x.form.support;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.impl.swing.AbstractSwingXFormField;

public class XFormMultiSelectList extends AbstractSwingXFormField<JList> implements XFormOptionsField
{
	public XFormMultiSelectList( Object[] values )
	{
		super( new JList() );
		getComponent().setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
		setOptions( values );
	}

	public void setOptions( Object[] values )
	{
		getComponent().setListData( values == null ? new Object[0] : values );
	}

	public Object[] getOptions()
	{
		Object[] options = new Object[getComponent().getModel().getSize()];
		for( int ix = 0; ix < options.length; ix++ )
			options[ix] = getComponent().getModel().getElementAt( ix );
		return options;
	}

	public void setSelectedOptions( Object[] options )
	{
		getComponent().clearSelection();
		for( Object option : options )
			for( int ix = 0; ix < getComponent().getModel().getSize(); ix++ )
				if( getComponent().getModel().getElementAt( ix ).equals( option ) )
					getComponent().addSelectionInterval( ix, ix );
	}

	public int[] getSelectedIndexes()
	{
		return getComponent().getSelectedIndices();
	}

	public Object[] getSelectedOptions()
	{
		return getComponent().getSelectedValuesList().toArray();
	}

	/**
	 * The selected options, separated by commas.
	 */
	public String getValue()
	{
		StringBuilder value = new StringBuilder();
		for( Object option : getSelectedOptions() )
			value.append( value.length() == 0 ? "" : "," ).append( option );
		return value.toString();
	}

	/**
	 * Selects the options named in the comma separated value.
	 */
	public void setValue( String value )
	{
		getComponent().clearSelection();
		if( value == null )
			return;
		for( String option : value.split( "," ) )
			for( int ix = 0; ix < getComponent().getModel().getSize(); ix++ )
				if( String.valueOf( getComponent().getModel().getElementAt( ix ) ).equals( option.trim() ) )
					getComponent().addSelectionInterval( ix, ix );
	}
}
