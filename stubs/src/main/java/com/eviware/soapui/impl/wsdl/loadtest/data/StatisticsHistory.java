// Stand-in for the SoapUI host core: the history of a load test's statistics, shown as table models.
package com.eviware.soapui.impl.wsdl.loadtest.data;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class StatisticsHistory
{
	/**
	 * The history of one statistic (or of the statistics of one test step): a row per sample.
	 */
	public static abstract class StatisticsHistoryModel extends AbstractTableModel
	{
	}

	/**
	 * The history of one statistic (by test step) or of one test step (by statistic); -1 is the whole test case.
	 */
	public StatisticsHistoryModel getStatisticsValueHistory( LoadTestStatistics.Statistic statistic )
	{
		return new SampleModel( statistic.name() );
	}

	public StatisticsHistoryModel getTestStepHistory( int testStepIndex )
	{
		return new SampleModel( testStepIndex < 0 ? "TestCase" : "TestStep " + testStepIndex );
	}

	private static class SampleModel extends StatisticsHistoryModel
	{
		private final String name;
		private final List<long[]> samples = new ArrayList<long[]>();

		SampleModel( String name )
		{
			this.name = name;
		}

		public int getRowCount()
		{
			return samples.size();
		}

		public int getColumnCount()
		{
			return 2;
		}

		@Override
		public String getColumnName( int column )
		{
			return column == 0 ? "Time" : name;
		}

		public Object getValueAt( int row, int column )
		{
			return samples.get( row )[column];
		}
	}
}
