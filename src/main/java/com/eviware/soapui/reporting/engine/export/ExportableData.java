/*
 * Describes a named table of rows and columns for export; a cell value may itself be
 * ExportableData, which the exporters write as nested data.
 */
package com.eviware.soapui.reporting.engine.export;

public interface ExportableData
{
	public int getRowCount();

	public int getColumnCount();

	public String getDataName();

	public String getRowName();

	public String getColumnName( int columnIndex );

	public Object getValueAt( int rowIndex, int columnIndex );

	public boolean hasData();
}
