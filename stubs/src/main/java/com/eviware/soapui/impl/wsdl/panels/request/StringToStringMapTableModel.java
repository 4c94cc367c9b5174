// Stand-in for the SoapUI host core: a two-column table of the entries of a string to string map.
package com.eviware.soapui.impl.wsdl.panels.request;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.eviware.soapui.support.types.StringToStringMap;

public class StringToStringMapTableModel extends AbstractTableModel
{
	private final StringToStringMap data;
	private final List<String> keys;
	private final String keyCaption;
	private final String valueCaption;
	private final boolean editable;

	public StringToStringMapTableModel( StringToStringMap data, String keyCaption, String valueCaption, boolean editable )
	{
		this.data = data == null ? new StringToStringMap() : data;
		this.keys = new ArrayList<String>( this.data.keySet() );
		this.keyCaption = keyCaption;
		this.valueCaption = valueCaption;
		this.editable = editable;
	}

	public int getRowCount()
	{
		return keys.size();
	}

	public int getColumnCount()
	{
		return 2;
	}

	@Override
	public String getColumnName( int column )
	{
		return column == 0 ? keyCaption : valueCaption;
	}

	public Object getValueAt( int rowIndex, int columnIndex )
	{
		String key = keys.get( rowIndex );
		return columnIndex == 0 ? key : data.get( key );
	}

	@Override
	public boolean isCellEditable( int rowIndex, int columnIndex )
	{
		return editable;
	}

	/**
	 * Edits a value, or renames the entry when the key is edited.
	 */
	@Override
	public void setValueAt( Object value, int rowIndex, int columnIndex )
	{
		String key = keys.get( rowIndex );
		String text = value == null ? "" : value.toString();
		if( columnIndex == 0 )
		{
			if( text.equals( key ) || data.containsKey( text ) )
				return;
			data.put( text, data.remove( key ) );
			keys.set( rowIndex, text );
		}
		else
			data.put( key, text );
		fireTableRowsUpdated( rowIndex, rowIndex );
	}

	/**
	 * Sets the entry, adding a row when the key is new.
	 */
	public void add( String key, String value )
	{
		data.put( key, value );
		int row = keys.indexOf( key );
		if( row < 0 )
		{
			keys.add( key );
			fireTableRowsInserted( keys.size() - 1, keys.size() - 1 );
		}
		else
			fireTableRowsUpdated( row, row );
	}

	public void remove( int row )
	{
		data.remove( keys.remove( row ) );
		fireTableRowsDeleted( row, row );
	}
}
