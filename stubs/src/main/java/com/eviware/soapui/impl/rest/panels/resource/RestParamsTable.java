// Stand-in for the SoapUI host core: the table of the parameters of a REST resource, method or request (name and value).
package com.eviware.soapui.impl.rest.panels.resource;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.model.support.TestPropertyListenerAdapter;

public class RestParamsTable extends JPanel
{
	private final RestParamsPropertyHolder params;
	private final ParamsTableModel tableModel = new ParamsTableModel();
	private final JTable paramsTable = new JTable( tableModel );
	private final TestPropertyListenerAdapter listener = new TestPropertyListenerAdapter()
	{
		@Override
		public void propertyAdded( String name )
		{
			tableModel.fireTableDataChanged();
		}

		@Override
		public void propertyRemoved( String name )
		{
			tableModel.fireTableDataChanged();
		}

		@Override
		public void propertyValueChanged( String name, String oldValue, String newValue )
		{
			tableModel.fireTableDataChanged();
		}
	};

	public RestParamsTable( RestParamsPropertyHolder params )
	{
		super( new BorderLayout() );
		this.params = params;
		params.addTestPropertyListener( listener );
		add( new JScrollPane( paramsTable ), BorderLayout.CENTER );
	}

	public JTable getParamsTable()
	{
		return paramsTable;
	}

	public void release()
	{
		params.removeTestPropertyListener( listener );
	}

	private class ParamsTableModel extends AbstractTableModel
	{
		public int getRowCount()
		{
			return params.getPropertyCount();
		}

		public int getColumnCount()
		{
			return 2;
		}

		@Override
		public String getColumnName( int column )
		{
			return column == 0 ? "Name" : "Value";
		}

		@Override
		public Class<?> getColumnClass( int column )
		{
			return String.class;
		}

		@Override
		public boolean isCellEditable( int row, int column )
		{
			return column == 1;
		}

		public Object getValueAt( int row, int column )
		{
			return column == 0 ? params.getPropertyAt( row ).getName() : params.getPropertyAt( row ).getValue();
		}

		@Override
		public void setValueAt( Object value, int row, int column )
		{
			if( column == 1 )
				params.getPropertyAt( row ).setValue( value == null ? null : value.toString() );
		}
	}
}
