/*
 * Exposes the connection list taken from a DatabaseConnectionContainer as a Swing table with three
 * string columns: name, driver and connection string. The container must be set before a table
 * asks for rows. Until then, and after release, the row count is zero. The add, remove and update
 * callbacks change the held list to match the container's notifications and fire row events for
 * only the affected row, so an attached JTable repaints just that row.
 */
package com.eviware.soapui.impl.wsdl.panels;

import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnectionContainer;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class DataConnectionTableModel extends AbstractTableModel
{
	/**
	 * Null before setDatabaseConnectionContainer and after release. getRowCount treats null as
	 * zero rows; the other methods expect the list to be set.
	 */
	private List<DatabaseConnection> connections;

	public void setDatabaseConnectionContainer( DatabaseConnectionContainer dbConnectionContainer )
	{
		connections = dbConnectionContainer.getDatabaseConnectionList();
	}

	public void release()
	{
		connections = null;
	}

	@Override
	public int getColumnCount()
	{
		return 3;
	}

	@Override
	public String getColumnName( int columnIndex )
	{
		switch( columnIndex )
		{
			case 0 :
				return "Name";
			case 1 :
				return "Driver";
			case 2 :
				return "Connection string";
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass( int columnIndex )
	{
		return String.class;
	}

	@Override
	public int getRowCount()
	{
		return connections == null ? 0 : connections.size();
	}

	@Override
	public boolean isCellEditable( int rowIndex, int columnIndex )
	{
		// Column 0, the name, is the only read-only column, and setValueAt also ignores it, so
		// names cannot change through the table.
		if( columnIndex > 0 )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public Object getValueAt( int rowIndex, int columnIndex )
	{
		DatabaseConnection connection = connections.get( rowIndex );
		switch( columnIndex )
		{
			case 0 :
				return connection.getName();
			case 1 :
				return connection.getDriver();
			case 2 :
				return connection.getConnectionString();
		}
		return null;
	}

	@Override
	public void setValueAt( Object aValue, int rowIndex, int columnIndex )
	{
		DatabaseConnection connection = connections.get( rowIndex );
		switch( columnIndex )
		{
			case 0 :
				break;
			case 1 :
				// A null value clears the driver; any other value is stored through its toString.
				connection.setDriver( aValue == null ? null : aValue.toString() );
				break;
			case 2 :
				connection.setConnectionString( aValue == null ? null : aValue.toString() );
				break;
		}
	}

	public void databaseConnectionAdded( DatabaseConnection connection )
	{
		connections.add( connection );
		// The appended connection is always the last row: with three rows before, the size becomes
		// 4 and row 3 is reported as inserted.
		fireTableRowsInserted( connections.size() - 1, connections.size() - 1 );
	}

	public void databaseConnectionRemoved( DatabaseConnection connection )
	{
		// indexOf matches by equals; an unknown connection gives -1, and then nothing is removed
		// and no event fires.
		int ix = connections.indexOf( connection );
		if( ix != -1 )
		{
			connections.remove( ix );
			fireTableRowsDeleted( ix, ix );
		}
	}

	public void databaseConnectionUpdated( DatabaseConnection connection )
	{
		int ix = connections.indexOf( connection );
		if( ix != -1 )
			fireTableRowsUpdated( ix, ix );
	}
}
