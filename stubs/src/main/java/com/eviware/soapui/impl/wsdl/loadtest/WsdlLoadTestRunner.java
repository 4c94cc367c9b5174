// Stand-in for the SoapUI host core: runs a load test: threads run copies of the test case over and over, as many as the load strategy sets, until the load test's limit.
package com.eviware.soapui.impl.wsdl.loadtest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.LoadTestLimitTypesConfig;
import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.impl.wsdl.loadtest.log.LoadTestLogErrorEntry;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.LoadStrategy;
import com.eviware.soapui.impl.wsdl.testcase.AbstractTestRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.LoadTestRunContext;
import com.eviware.soapui.model.testsuite.LoadTestRunListener;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunnable;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.types.StringToObjectMap;

public class WsdlLoadTestRunner extends AbstractTestRunner<WsdlLoadTest, TestCaseRunner> implements LoadTestRunner
{
	// how often the strategy sets the thread count and the statistics are sampled (ms)
	private static final long INTERVAL = 200;

	private final LoadTestContext context = new LoadTestContext();
	private final AtomicLong runsStarted = new AtomicLong();
	private LoadTestRunListener[] listeners;
	private long started;

	public WsdlLoadTestRunner( WsdlLoadTest loadTest )
	{
		super( loadTest );
	}

	public WsdlLoadTest getLoadTest()
	{
		return getTestRunnable();
	}

	public LoadTestRunContext getRunContext()
	{
		return context;
	}

	/**
	 * Starts threads up to the thread count the strategy sets, and samples the statistics, until the limit is reached
	 * or the run is canceled; then waits for the threads to finish their runs of the test case.
	 */
	@Override
	protected void runItems() throws Exception
	{
		WsdlLoadTest loadTest = getLoadTest();
		listeners = loadTest.getLoadTestRunListeners();
		for( LoadTestRunListener listener : listeners )
			listener.beforeLoadTest( this, context );
		loadTest.getTestCase().beforeSave();
		loadTest.getLoadTestLog().clear();
		loadTest.getStatisticsModel().reset();
		SoapUI.getTestMonitor().loadTestStarted( loadTest.getTestCase() );
		started = System.currentTimeMillis();
		for( LoadTestRunListener listener : listeners )
			listener.loadTestStarted( this, context );

		List<LoadThread> threads = new ArrayList<LoadThread>();
		try
		{
			while( isRunning() && !limitReached() )
			{
				LoadStrategy strategy = loadTest.getLoadStrategy();
				if( strategy != null )
					strategy.recalculate( System.currentTimeMillis() - started );
				for( int c = threads.size() - 1; c >= 0; c-- )
					if( !threads.get( c ).isAlive() )
						threads.remove( c );
				while( threads.size() < loadTest.getThreadCount() )
				{
					LoadThread thread = new LoadThread( threads.size() );
					threads.add( thread );
					thread.start();
				}
				loadTest.getStatisticsModel().sample();
				Thread.sleep( INTERVAL );
			}
		}
		finally
		{
			for( LoadThread thread : threads )
				thread.join();
			loadTest.getStatisticsModel().sample();
			SoapUI.getTestMonitor().loadTestStopped( loadTest.getTestCase() );
			for( LoadTestRunListener listener : listeners )
				listener.loadTestStopped( this, context );
		}
	}

	@Override
	protected void runEnded()
	{
		for( LoadTestRunListener listener : listeners )
			listener.afterLoadTest( this, context );
	}

	private boolean limitReached()
	{
		WsdlLoadTest loadTest = getLoadTest();
		if( loadTest.getLimitType() == LoadTestLimitTypesConfig.COUNT )
			return runsStarted.get() >= loadTest.getTestLimit();
		return System.currentTimeMillis() - started >= loadTest.getTestLimit() * 1000;
	}

	/**
	 * Runs a copy of the test case (built for load tests) over and over while its index is below the thread count;
	 * its runs and steps go to the load test's listeners, statistics and log.
	 */
	private class LoadThread extends Thread
	{
		private final int index;

		LoadThread( int index )
		{
			super( "LoadTest [" + getLoadTest().getName() + "] thread " + index );
			this.index = index;
		}

		@Override
		public void run()
		{
			final WsdlLoadTest loadTest = getLoadTest();
			WsdlTestCase original = loadTest.getTestCase();
			final WsdlTestCase testCase = original.getTestSuite().buildTestCase(
					( TestCaseConfig )original.getConfig().copy(), true );
			testCase.afterLoad();
			testCase.addTestRunListener( new TestRunListenerAdapter()
			{
				public void beforeRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
				{
					for( LoadTestRunListener listener : listeners )
						listener.beforeTestCase( WsdlLoadTestRunner.this, context, testRunner, runContext );
				}

				public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep )
				{
					for( LoadTestRunListener listener : listeners )
						listener.beforeTestStep( WsdlLoadTestRunner.this, context, testRunner, runContext, testStep );
				}

				public void afterStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result )
				{
					loadTest.getStatisticsModel().addStepResult( testCase.getIndexOfTestStep( result.getTestStep() ), result );
					if( result.getStatus() == TestStepResult.TestStepStatus.FAILED )
						loadTest.getLoadTestLog().addEntry( new LoadTestLogErrorEntry( result, result.getTimeStamp() ) );
					for( LoadTestRunListener listener : listeners )
						listener.afterTestStep( WsdlLoadTestRunner.this, context, testRunner, runContext, result );
				}

				public void afterRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
				{
					for( LoadTestRunListener listener : listeners )
						listener.afterTestCase( WsdlLoadTestRunner.this, context, testRunner, runContext );
				}
			} );

			while( isRunning() && index < loadTest.getThreadCount() && !limitReached() )
			{
				if( loadTest.getLimitType() == LoadTestLimitTypesConfig.COUNT
						&& runsStarted.incrementAndGet() > loadTest.getTestLimit() )
					break;

				StringToObjectMap properties = new StringToObjectMap();
				properties.put( "LoadTestContext", context );
				properties.put( "LoadTestRunner", WsdlLoadTestRunner.this );
				WsdlTestCaseRunner testRunner = new WsdlTestCaseRunner( testCase, properties );
				testRunner.start( false );
				loadTest.getStatisticsModel().addTestCaseRun( testRunner.getTimeTaken(),
						testRunner.getStatus() == TestRunner.Status.FAILED );
				LoadStrategy strategy = loadTest.getLoadStrategy();
				if( strategy != null )
					strategy.afterTestCase( testRunner.getTimeTaken() );
			}
			testCase.release();
		}
	}

	/**
	 * The context shared by the threads of the run.
	 */
	private class LoadTestContext extends DefaultPropertyExpansionContext implements LoadTestRunContext
	{
		private final String executionId = UUID.randomUUID().toString();

		LoadTestContext()
		{
			super( WsdlLoadTestRunner.this.getTestRunnable() );
		}

		public LoadTestRunner getLoadTestRunner()
		{
			return WsdlLoadTestRunner.this;
		}

		public TestRunner getTestRunner()
		{
			return WsdlLoadTestRunner.this;
		}

		public TestRunnable getTestRunnable()
		{
			return getLoadTest();
		}

		public String getExecutionId()
		{
			return executionId;
		}
	}
}
