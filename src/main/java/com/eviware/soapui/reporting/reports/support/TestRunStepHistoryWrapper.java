/*
 * Holds a test step's statistics history and name, and builds a table data source in which every
 * cell is a numeric string. A private TableModelWrapper subclass replaces any value that does not
 * parse as a float with "0".
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.impl.wsdl.loadtest.data.StatisticsHistory;

import javax.swing.table.TableModel;

public class TestRunStepHistoryWrapper {

	private StatisticsHistory.StatisticsHistoryModel testStepHistory;
	private String testStepName;

	public TestRunStepHistoryWrapper(
			StatisticsHistory.StatisticsHistoryModel testStepHistory, String testStepName) {
		this.testStepHistory = testStepHistory;
		this.testStepName = testStepName;
	}

	public void setTestStepName(String testStepName) {
		this.testStepName = testStepName;
	}

	public String getTestStepName() {
		return testStepName;
	}

	public StatisticsHistory.StatisticsHistoryModel getTestStepHistory() {
		return testStepHistory;
	}

	public ExportableJRTableModelDataSource getTestStepDataSource() {
		// A fresh data source is built on each call, so it uses whatever step name was last set.
		return new ExportableJRTableModelDataSource(new TestStepHistoryTableModelWrapper(
				testStepHistory), testStepName, "item");
	}

	// Non-numeric cell values are reported as "0"
	private class TestStepHistoryTableModelWrapper extends TableModelWrapper {

		public TestStepHistoryTableModelWrapper(TableModel tableModel) {
			super(tableModel);
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// super.getValueAt already returns a String, so a null cell arrives as "null", fails
			// parsing and becomes "0". "12.5" passes through unchanged, and "NaN" and "Infinity"
			// also pass, because Float.parseFloat accepts them.
			String objVal = String.valueOf(super.getValueAt(rowIndex,
					columnIndex));
			try {
				Float.parseFloat(objVal);
				return objVal;
			} catch (Exception e) {
				return "0";
			}
		}

	}
}
