/*
 * Delegates every TableModel call to a wrapped model, except that cell values are returned as
 * strings. Listeners, edits and column metadata pass straight through, so getColumnClass can still
 * report a class other than String for a column.
 */
package com.eviware.soapui.reporting.reports.support;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class TableModelWrapper implements TableModel {

	private TableModel tableModel;

	public TableModelWrapper(TableModel tableModel) {
		this.tableModel = tableModel;
	}

	public void addTableModelListener(TableModelListener tableModelListener) {
		tableModel.addTableModelListener(tableModelListener);
	}

	public Class<?> getColumnClass(int columnIndex) {
		return tableModel.getColumnClass(columnIndex);
	}

	public int getColumnCount() {
		return tableModel.getColumnCount();
	}

	public String getColumnName(int columnIndex) {
		return tableModel.getColumnName(columnIndex);
	}

	public int getRowCount() {
		return tableModel.getRowCount();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		Object objVal = tableModel.getValueAt(rowIndex, columnIndex);
		// String.valueOf turns a null cell into the text "null" and a number such as 2.5 into
		// "2.5".
		return String.valueOf(objVal);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return tableModel.isCellEditable(rowIndex, columnIndex);
	}

	public void removeTableModelListener(TableModelListener tableModelListener) {
		tableModel.removeTableModelListener(tableModelListener);
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		tableModel.setValueAt(aValue, rowIndex, columnIndex);
	}
}
