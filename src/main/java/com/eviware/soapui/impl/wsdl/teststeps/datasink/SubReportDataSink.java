package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Collects the rows written in a run into a table, which the reports show as a sub-report of the test case or
 * load test.
 */
public class SubReportDataSink extends AbstractDataSink {
	public final static String TYPE = "SubReport";

	private final DefaultTableModel data = new DefaultTableModel();

	public SubReportDataSink() {
		super(TYPE, "Collects properties into a report table");
	}

	public DefaultTableModel getData() {
		return data;
	}

	/**
	 * Starts an empty table for the run.
	 */
	public void prepare(TestCaseRunner runner, TestCaseRunContext context) {
		data.setRowCount(0);
		data.setColumnCount(0);
	}

	/**
	 * Adds the values as a row; a property the table has no column for yet gets one.
	 */
	public synchronized boolean save(TestCaseRunner runner, TestCaseRunContext context, StringToStringMap values) {
		for (String name : values.keySet()) {
			if (data.findColumn(name) < 0) {
				data.addColumn(name);
			}
		}

		Vector<Object> row = new Vector<Object>();
		for (int c = 0; c < data.getColumnCount(); c++) {
			row.add(values.get(data.getColumnName(c)));
		}
		data.addRow(row);
		return true;
	}

	public JComponent getComponent() {
		return data.getColumnCount() == 0 ? new JLabel("The rows of the last run are shown here and in the reports")
				: new JScrollPane(new JTable(data));
	}

	@Override
	protected void load(XmlObjectConfigurationReader reader) {
	}

	@Override
	protected void save(XmlObjectConfigurationBuilder builder) {
	}

	@Override
	public void addExternalDependency(List<ExternalDependency> dependencies) {
	}
}
