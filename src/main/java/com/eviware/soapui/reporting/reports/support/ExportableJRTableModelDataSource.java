/*
 * Adapts a Swing TableModel into a JasperReports data source that can also be exported as plain
 * tabular data. Every column, row and cell query is delegated straight to the same table model.
 * The data name and row name are fixed at construction.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.engine.export.ExportableData;

import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.data.JRTableModelDataSource;

public class ExportableJRTableModelDataSource extends JRTableModelDataSource implements ExportableData, HasDataSubReport,
		Cloneable
{
	private final TableModel tableModel;
	private final String dataName;
	private final String rowName;

	public ExportableJRTableModelDataSource( TableModel tableModel, String dataName, String rowName )
	{
		super( tableModel );
		this.tableModel = tableModel;
		this.dataName = dataName;
		this.rowName = rowName;
	}

	@Override
	public int getColumnCount()
	{
		return tableModel.getColumnCount();
	}

	@Override
	public String getColumnName( int columnIndex )
	{
		return tableModel.getColumnName( columnIndex );
	}

	@Override
	public String getDataName()
	{
		return dataName;
	}

	@Override
	public int getRowCount()
	{
		return tableModel.getRowCount();
	}

	@Override
	public String getRowName()
	{
		return rowName;
	}

	@Override
	public Object getValueAt( int rowIndex, int columnIndex )
	{
		return tableModel.getValueAt( rowIndex, columnIndex );
	}

	public TableModel getTableModel()
	{
		return tableModel;
	}

	/**
	 * Builds a new instance over the same table model and names, so the copy shares the data but
	 * starts its own row cursor from the beginning.
	 */
	public ExportableJRTableModelDataSource cloneDataSource()
	{
		return new ExportableJRTableModelDataSource( tableModel, dataName, rowName );
	}

	@Override
	public boolean hasData()
	{
		// Reports data only when the table model has one or more rows, so an empty model gives
		// false.
		if( getRowCount() > 0 )
		{
			return true;
		}
		return false;
	}
}
