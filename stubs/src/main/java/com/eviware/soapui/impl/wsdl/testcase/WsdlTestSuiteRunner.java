// Stand-in for the SoapUI host core: runs the enabled test cases of a test suite in order.
package com.eviware.soapui.impl.wsdl.testcase;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.support.types.StringToObjectMap;

public class WsdlTestSuiteRunner implements TestSuiteRunner
{
	private final WsdlTestSuite testSuite;
	private final WsdlTestSuiteRunContext runContext;
	private final List<TestCaseRunner> results = new ArrayList<TestCaseRunner>();
	private volatile Status status = Status.INITIALIZED;
	private volatile String reason;
	private long startTime;
	private long timeTaken;
	private Thread thread;

	public WsdlTestSuiteRunner( WsdlTestSuite testSuite, StringToObjectMap properties )
	{
		this.testSuite = testSuite;
		this.runContext = new WsdlTestSuiteRunContext( this, properties );
	}

	public void start( boolean async )
	{
		status = Status.RUNNING;
		if( async )
		{
			thread = new Thread( new Runnable()
			{
				public void run()
				{
					runTestCases();
				}
			}, "TestSuiteRunner for [" + testSuite.getName() + "]" );
			thread.start();
		}
		else
			runTestCases();
	}

	private void runTestCases()
	{
		startTime = System.currentTimeMillis();
		List<TestSuiteRunListener> listeners = new ArrayList<TestSuiteRunListener>();
		for( TestSuiteRunListener listener : testSuite.getTestSuiteRunListeners() )
			listeners.add( listener );
		listeners.addAll( SoapUI.getListenerRegistry().getListeners( TestSuiteRunListener.class ) );

		try
		{
			for( TestSuiteRunListener listener : listeners )
				listener.beforeRun( this, runContext );

			for( int c = 0; c < testSuite.getTestCaseCount(); c++ )
			{
				WsdlTestCase testCase = testSuite.getTestCaseAt( c );
				if( !isRunning() )
					break;
				if( testCase.isDisabled() )
					continue;

				for( TestSuiteRunListener listener : listeners )
					listener.beforeTestCase( this, runContext, testCase );

				StringToObjectMap properties = new StringToObjectMap( runContext.getProperties() );
				properties.put( "#TestSuiteRunner#", this );
				WsdlTestCaseRunner testCaseRunner = testCase.run( properties, false );
				results.add( testCaseRunner );

				for( TestSuiteRunListener listener : listeners )
					listener.afterTestCase( this, runContext, testCaseRunner );

				if( testCaseRunner.getStatus() == Status.FAILED && status == Status.RUNNING )
					status = Status.FAILED;
			}

			if( status == Status.RUNNING )
				status = Status.FINISHED;
		}
		catch( Throwable e )
		{
			SoapUI.logError( e );
			status = Status.FAILED;
			reason = e.toString();
		}
		finally
		{
			timeTaken = System.currentTimeMillis() - startTime;
			for( TestSuiteRunListener listener : listeners )
				listener.afterRun( this, runContext );
		}
	}

	public WsdlTestSuite getTestSuite()
	{
		return testSuite;
	}

	public WsdlTestSuite getTestRunnable()
	{
		return testSuite;
	}

	public List<TestCaseRunner> getResults()
	{
		return new ArrayList<TestCaseRunner>( results );
	}

	public TestSuiteRunContext getRunContext()
	{
		return runContext;
	}

	public Status getStatus()
	{
		return status;
	}

	public long getTimeTaken()
	{
		return timeTaken;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public Status waitUntilFinished()
	{
		if( thread != null )
		{
			try
			{
				thread.join();
			}
			catch( InterruptedException e )
			{
				Thread.currentThread().interrupt();
			}
		}
		return status;
	}

	public void cancel( String reason )
	{
		if( !isRunning() )
			return;
		this.reason = reason;
		status = Status.CANCELED;
	}

	public void fail( String reason )
	{
		this.reason = reason;
		status = Status.FAILED;
	}

	public String getReason()
	{
		return reason;
	}

	public boolean isRunning()
	{
		return status == Status.RUNNING;
	}
}
