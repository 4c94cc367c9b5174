// Stand-in for the SoapUI host core: the statistics of a load test run, a row per test step and one for the whole test case.
package com.eviware.soapui.impl.wsdl.loadtest.data;

import javax.swing.table.AbstractTableModel;

import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class LoadTestStatistics extends AbstractTableModel
{
	public enum Statistic
	{
		AVERAGE, TPS, BPS, ERRORS
	}

	private final WsdlLoadTest loadTest;
	private final StatisticsHistory history = new StatisticsHistory();
	// per row (the steps, then the test case): runs, time taken (ms), bytes and errors
	private long[] counts = new long[0];
	private long[] times = new long[0];
	private long[] bytes = new long[0];
	private long[] errors = new long[0];
	private long started;
	private long elapsed;

	public LoadTestStatistics( WsdlLoadTest loadTest )
	{
		this.loadTest = loadTest;
	}

	public StatisticsHistory getHistory()
	{
		return history;
	}

	/**
	 * Starts the statistics of a new run.
	 */
	public synchronized void reset()
	{
		int rows = getRowCount();
		counts = new long[rows];
		times = new long[rows];
		bytes = new long[rows];
		errors = new long[rows];
		started = System.currentTimeMillis();
		elapsed = 0;
		history.reset();
	}

	public synchronized void addStepResult( int stepIndex, TestStepResult result )
	{
		if( stepIndex < 0 || stepIndex >= counts.length - 1 )
			return;
		add( stepIndex, result.getTimeTaken(), result.getSize(), result.getStatus() == TestStepResult.TestStepStatus.FAILED );
		bytes[counts.length - 1] += result.getSize();
	}

	public synchronized void addTestCaseRun( long timeTaken, boolean failed )
	{
		if( counts.length > 0 )
			add( counts.length - 1, timeTaken, 0, failed );
	}

	private void add( int row, long timeTaken, long size, boolean failed )
	{
		counts[row]++ ;
		times[row] += timeTaken;
		bytes[row] += size;
		if( failed )
			errors[row]++ ;
	}

	/**
	 * Adds the statistics as they are now to their history.
	 */
	public synchronized void sample()
	{
		elapsed = System.currentTimeMillis() - started;
		history.addSample( elapsed, this );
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
		return getValue( Statistic.values()[column - 1], row < getRowCount() - 1 ? row : -1 );
	}

	/**
	 * The statistic of the step at the index (-1: of the test case): average time taken (ms), runs and bytes a second,
	 * errors.
	 */
	public synchronized long getValue( Statistic statistic, int stepIndex )
	{
		int row = stepIndex < 0 ? counts.length - 1 : stepIndex;
		if( row < 0 || row >= counts.length )
			return 0;
		switch( statistic )
		{
		case AVERAGE :
			return counts[row] == 0 ? 0 : times[row] / counts[row];
		case TPS :
			return elapsed == 0 ? 0 : counts[row] * 1000 / elapsed;
		case BPS :
			return elapsed == 0 ? 0 : bytes[row] * 1000 / elapsed;
		default :
			return errors[row];
		}
	}

	/**
	 * How often the step at the index (-1: the test case) ran.
	 */
	public synchronized long getCount( int stepIndex )
	{
		int row = stepIndex < 0 ? counts.length - 1 : stepIndex;
		return row < 0 || row >= counts.length ? 0 : counts[row];
	}
}
