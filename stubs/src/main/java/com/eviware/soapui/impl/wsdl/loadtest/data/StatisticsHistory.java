// Stand-in for the SoapUI host core: the history of a load test's statistics, sampled as the run goes, shown as table models.
package com.eviware.soapui.impl.wsdl.loadtest.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class StatisticsHistory
{
	private final Map<LoadTestStatistics.Statistic, SampleModel> statisticHistories = new HashMap<LoadTestStatistics.Statistic, SampleModel>();
	private final Map<Integer, SampleModel> stepHistories = new HashMap<Integer, SampleModel>();

	/**
	 * The history of one statistic (or of the statistics of one test step): a row per sample.
	 */
	public static abstract class StatisticsHistoryModel extends AbstractTableModel
	{
	}

	/**
	 * The history of one statistic of the whole test case.
	 */
	public synchronized StatisticsHistoryModel getStatisticsValueHistory( LoadTestStatistics.Statistic statistic )
	{
		SampleModel model = statisticHistories.get( statistic );
		if( model == null )
			statisticHistories.put( statistic, model = new SampleModel( statistic.name() ) );
		return model;
	}

	/**
	 * The history of the average time taken by one test step; -1 is the whole test case.
	 */
	public synchronized StatisticsHistoryModel getTestStepHistory( int testStepIndex )
	{
		SampleModel model = stepHistories.get( testStepIndex );
		if( model == null )
			stepHistories.put( testStepIndex, model = new SampleModel( testStepIndex < 0 ? "TestCase" : "TestStep "
					+ testStepIndex ) );
		return model;
	}

	synchronized void reset()
	{
		statisticHistories.clear();
		stepHistories.clear();
	}

	/**
	 * Adds a sample, at the time (ms into the run), of each statistic and of each step's average.
	 */
	synchronized void addSample( long time, LoadTestStatistics statistics )
	{
		for( LoadTestStatistics.Statistic statistic : LoadTestStatistics.Statistic.values() )
			( ( SampleModel )getStatisticsValueHistory( statistic ) ).add( time, statistics.getValue( statistic, -1 ) );
		for( int c = -1; c < statistics.getRowCount() - 1; c++ )
			( ( SampleModel )getTestStepHistory( c ) ).add( time, statistics.getValue( LoadTestStatistics.Statistic.AVERAGE, c ) );
	}

	private static class SampleModel extends StatisticsHistoryModel
	{
		private final String name;
		private final List<long[]> samples = new ArrayList<long[]>();

		SampleModel( String name )
		{
			this.name = name;
		}

		synchronized void add( long time, long value )
		{
			samples.add( new long[] { time, value } );
		}

		public synchronized int getRowCount()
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

		public synchronized Object getValueAt( int row, int column )
		{
			return samples.get( row )[column];
		}
	}
}
