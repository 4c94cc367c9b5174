// Stand-in for the SoapUI host core: a load test of a test case, backed by its config.
package com.eviware.soapui.impl.wsdl.loadtest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.eviware.soapui.config.LoadTestConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.loadtest.data.LoadTestStatistics;
import com.eviware.soapui.impl.wsdl.loadtest.log.LoadTestLog;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.LoadTestRunListener;

public class WsdlLoadTest extends AbstractWsdlModelItem<LoadTestConfig> implements LoadTest
{
	private final WsdlTestCase testCase;
	private int threadCount = 5;
	private final List<LoadTestRunListener> runListeners = new CopyOnWriteArrayList<LoadTestRunListener>();
	private final LoadTestLog loadTestLog = new LoadTestLog();
	private final LoadTestStatistics statisticsModel = new LoadTestStatistics( this );

	public WsdlLoadTest( WsdlTestCase testCase, LoadTestConfig config )
	{
		super( config, testCase, "/loadTest.png" );
		this.testCase = testCase;
	}

	public WsdlTestCase getTestCase()
	{
		return testCase;
	}

	/**
	 * The number of threads that run the test case at once.
	 */
	public int getThreadCount()
	{
		return threadCount;
	}

	public void setThreadCount( int threadCount )
	{
		this.threadCount = threadCount;
	}

	public void addLoadTestRunListener( LoadTestRunListener listener )
	{
		runListeners.add( listener );
	}

	public void removeLoadTestRunListener( LoadTestRunListener listener )
	{
		runListeners.remove( listener );
	}

	public LoadTestLog getLoadTestLog()
	{
		return loadTestLog;
	}

	public LoadTestStatistics getStatisticsModel()
	{
		return statisticsModel;
	}
}
