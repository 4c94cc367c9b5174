// Stand-in for the SoapUI host core: runs the steps of a test case in order.
package com.eviware.soapui.impl.wsdl.testcase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestStepResult.TestStepStatus;
import com.eviware.soapui.support.types.StringToObjectMap;

public class WsdlTestCaseRunner implements TestCaseRunner
{
	protected static final Logger log = Logger.getLogger( WsdlTestCaseRunner.class );

	private final WsdlTestCase testCase;
	private final WsdlTestRunContext runContext;
	private final List<TestStepResult> results = Collections.synchronizedList( new ArrayList<TestStepResult>() );
	private volatile Status status = Status.INITIALIZED;
	private volatile String reason;
	private volatile int gotoStepIndex = -1;
	private volatile WsdlTestStep currentStep;
	private long startTime;
	private long timeTaken;
	private Thread thread;
	private TestRunListener[] listeners = new TestRunListener[0];

	public WsdlTestCaseRunner( WsdlTestCase testCase, StringToObjectMap properties )
	{
		this.testCase = testCase;
		this.runContext = createRunContext( properties );
	}

	protected WsdlTestRunContext createRunContext( StringToObjectMap properties )
	{
		return new WsdlTestRunContext( this, properties );
	}

	/**
	 * Called after the test run listeners were told that the run begins.
	 */
	protected void runStarted()
	{
	}

	/**
	 * Called after the test run listeners were told that the run ended.
	 */
	protected void runFinished()
	{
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
					runSteps();
				}
			}, "TestCaseRunner for [" + testCase.getName() + "]" );
			thread.start();
		}
		else
			runSteps();
	}

	private void runSteps()
	{
		startTime = System.currentTimeMillis();
		fillInTestRunnableListeners();
		try
		{
			for( TestRunListener listener : listeners )
				listener.beforeRun( this, runContext );
			runStarted();

			for( int c = 0; c < testCase.getTestStepCount(); c++ )
			{
				WsdlTestStep step = testCase.getTestStepAt( c );
				step.prepare( this, runContext );
			}

			int index = 0;
			while( isRunning() && index < testCase.getTestStepCount() )
			{
				WsdlTestStep step = testCase.getTestStepAt( index );
				runContext.setCurrentStep( index );
				gotoStepIndex = -1;

				if( !step.isDisabled() )
				{
					for( TestRunListener listener : listeners )
						listener.beforeStep( this, runContext, step );

					TestStepResult result = runTestStep( step, false, true );

					for( TestRunListener listener : listeners )
						listener.afterStep( this, runContext, result );

					if( result.getStatus() == TestStepStatus.FAILED && testCase.getFailOnError() && isRunning() )
						fail( "Cancelling due to failed test step" );
				}

				index = gotoStepIndex >= 0 ? gotoStepIndex : index + 1;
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
			for( int c = 0; c < testCase.getTestStepCount(); c++ )
				testCase.getTestStepAt( c ).finish( this, runContext );

			timeTaken = System.currentTimeMillis() - startTime;
			for( TestRunListener listener : listeners )
				listener.afterRun( this, runContext );
			runFinished();
		}
	}

	private TestStepResult runStep( WsdlTestStep step )
	{
		currentStep = step;
		TestStepResult result;
		try
		{
			result = step.run( this, runContext );
		}
		catch( Throwable e )
		{
			SoapUI.logError( e );
			WsdlTestStepResult errorResult = new WsdlTestStepResult( step );
			errorResult.setError( e );
			errorResult.setStatus( TestStepStatus.FAILED );
			result = errorResult;
		}
		currentStep = null;
		results.add( result );
		return result;
	}

	public TestStepResult runTestStep( TestStep testStep )
	{
		return runStep( ( WsdlTestStep )testStep );
	}

	/**
	 * Runs one step of the run; the flags are kept for subclasses (the runner here always records the step's status).
	 */
	public TestStepResult runTestStep( TestStep testStep, boolean discardIgnoreErrorStatus, boolean checkStopped )
	{
		return runStep( ( WsdlTestStep )testStep );
	}

	/**
	 * Takes the run listeners of the test case at the start of the run.
	 */
	protected void fillInTestRunnableListeners()
	{
		listeners = testCase.getTestRunListeners();
	}

	public void gotoStep( int index )
	{
		gotoStepIndex = index;
	}

	public void gotoStepByName( String stepName )
	{
		WsdlTestStep step = testCase.getTestStepByName( stepName );
		if( step != null )
			gotoStep( testCase.getIndexOfTestStep( step ) );
	}

	public WsdlTestCase getTestCase()
	{
		return testCase;
	}

	public WsdlTestCase getTestRunnable()
	{
		return testCase;
	}

	public List<TestStepResult> getResults()
	{
		return new ArrayList<TestStepResult>( results );
	}

	public int getResultCount()
	{
		return results.size();
	}

	public WsdlTestRunContext getRunContext()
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
		WsdlTestStep step = currentStep;
		if( step != null )
			step.cancel();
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
