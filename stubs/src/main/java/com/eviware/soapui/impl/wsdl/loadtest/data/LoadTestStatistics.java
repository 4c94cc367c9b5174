// Stand-in for the SoapUI host core: the statistics of a load test, a row per test step and one for the whole test case.
package com.eviware.soapui.impl.wsdl.loadtest.data;

import javax.swing.table.AbstractTableModel;

import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;

public class LoadTestStatistics extends AbstractTableModel
{
	public enum Statistic
	{
		AVERAGE, TPS, BPS, ERRORS
	}

	private final WsdlLoadTest loadTest;
	private final StatisticsHistory history = new StatisticsHistory();

	public LoadTestStatistics( WsdlLoadTest loadTest )
	{
		this.loadTest = loadTest;
	}

	public StatisticsHistory getHistory()
	{
		return history;
	}

	public int getRowCount()
	{
		return loadTest.getTestCase().getTestStepCount() + 1;
	}

	public int getColumnCount()
	{
		return Statistic.values().length + 1;
	}

	@Override
	public String getColumnName( int column )
	{
		return column == 0 ? "Test Step" : Statistic.values()[column - 1].name();
	}

	public Object getValueAt( int row, int column )
	{
		if( column == 0 )
			return row < getRowCount() - 1 ? loadTest.getTestCase().getTestStepAt( row ).getName() : "TestCase:";
		return 0L;
	}
}
