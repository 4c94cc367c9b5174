// Stand-in for the SoapUI host core: a load test of a test case, backed by its config: threads, load strategy and limit.
package com.eviware.soapui.impl.wsdl.loadtest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.LoadStrategyConfig;
import com.eviware.soapui.config.LoadTestConfig;
import com.eviware.soapui.config.LoadTestLimitTypesConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.loadtest.data.LoadTestStatistics;
import com.eviware.soapui.impl.wsdl.loadtest.log.LoadTestLog;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.LoadStrategy;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.LoadStrategyFactory;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.LoadStrategyRegistry;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.LoadTestRunListener;
import com.eviware.soapui.model.testsuite.TestRunnable;

public class WsdlLoadTest extends AbstractWsdlModelItem<LoadTestConfig> implements LoadTest, TestRunnable
{
	private final WsdlTestCase testCase;
	private volatile int threadCount;
	private volatile LoadStrategy loadStrategy;
	private final List<LoadTestRunListener> runListeners = new CopyOnWriteArrayList<LoadTestRunListener>();
	private final LoadTestLog loadTestLog = new LoadTestLog();
	private final LoadTestStatistics statisticsModel = new LoadTestStatistics( this );

	/**
	 * The load strategy is built by the registered factory of the type the config names; none runs the thread
	 * count as it is.
	 */
	public WsdlLoadTest( WsdlTestCase testCase, LoadTestConfig config )
	{
		super( config, testCase, "/loadTest.png" );
		this.testCase = testCase;
		threadCount = config.isSetThreadCount() ? config.getThreadCount() : 5;
		LoadStrategyConfig strategyConfig = config.getLoadStrategy();
		LoadStrategyFactory factory = strategyConfig == null ? null : LoadStrategyRegistry.getInstance().getFactory(
				strategyConfig.getType() );
		if( factory != null )
			loadStrategy = factory.build( strategyConfig.getConfig(), this );
		for( LoadTestRunListener listener : SoapUI.getListenerRegistry().getListeners( LoadTestRunListener.class ) )
			addLoadTestRunListener( listener );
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
		getConfig().setThreadCount( threadCount );
	}

	public LoadStrategy getLoadStrategy()
	{
		return loadStrategy;
	}

	/**
	 * Sets the strategy and keeps its type and settings in the config.
	 */
	public void setLoadStrategy( LoadStrategy loadStrategy )
	{
		this.loadStrategy = loadStrategy;
		LoadStrategyConfig strategyConfig = getConfig().isSetLoadStrategy() ? getConfig().getLoadStrategy() : getConfig()
				.addNewLoadStrategy();
		strategyConfig.setType( loadStrategy.getType() );
		strategyConfig.setConfig( loadStrategy.getConfig() );
	}

	/**
	 * How long the load test runs: seconds for the TIME limit, runs of the test case for the COUNT limit.
	 */
	public long getTestLimit()
	{
		return getConfig().isSetTestLimit() ? getConfig().getTestLimit() : 60;
	}

	public void setTestLimit( long testLimit )
	{
		getConfig().setTestLimit( testLimit );
	}

	public LoadTestLimitTypesConfig.Enum getLimitType()
	{
		return getConfig().isSetLimitType() ? getConfig().getLimitType() : LoadTestLimitTypesConfig.TIME;
	}

	public void setLimitType( LoadTestLimitTypesConfig.Enum limitType )
	{
		getConfig().setLimitType( limitType );
	}

	/**
	 * Starts the load test in the background.
	 */
	public WsdlLoadTestRunner run()
	{
		WsdlLoadTestRunner runner = new WsdlLoadTestRunner( this );
		runner.start( true );
		return runner;
	}

	public void addLoadTestRunListener( LoadTestRunListener listener )
	{
		runListeners.add( listener );
	}

	public void removeLoadTestRunListener( LoadTestRunListener listener )
	{
		runListeners.remove( listener );
	}

	public LoadTestRunListener[] getLoadTestRunListeners()
	{
		return runListeners.toArray( new LoadTestRunListener[runListeners.size()] );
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
