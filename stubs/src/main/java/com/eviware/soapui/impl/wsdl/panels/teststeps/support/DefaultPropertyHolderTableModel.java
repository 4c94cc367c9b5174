// Stand-in for the SoapUI host core: the table model of a property holder's properties, a name and a value column.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import javax.swing.table.AbstractTableModel;

import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.TestProperty;

public class DefaultPropertyHolderTableModel extends AbstractTableModel
{
	protected TestPropertyHolder params;

	public DefaultPropertyHolderTableModel( TestPropertyHolder holder )
	{
		this.params = holder;
	}

	public TestPropertyHolder getHolder()
	{
		return params;
	}

	public int getColumnCount()
	{
		return 2;
	}

	@Override
	public String getColumnName( int columnIndex )
	{
		return columnIndex == 0 ? "Name" : "Value";
	}

	public int getRowCount()
	{
		return params.getPropertyCount();
	}

	public Object getValueAt( int rowIndex, int columnIndex )
	{
		TestProperty property = params.getPropertyAt( rowIndex );
		return columnIndex == 0 ? property.getName() : property.getValue();
	}

	@Override
	public boolean isCellEditable( int rowIndex, int columnIndex )
	{
		return columnIndex == 1 && !params.getPropertyAt( rowIndex ).isReadOnly();
	}

	@Override
	public void setValueAt( Object value, int rowIndex, int columnIndex )
	{
		if( columnIndex == 1 )
			params.getPropertyAt( rowIndex ).setValue( value == null ? "" : value.toString() );
	}
}
