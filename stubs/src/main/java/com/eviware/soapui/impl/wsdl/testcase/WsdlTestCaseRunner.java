// Stand-in for the SoapUI host core: runs the steps of a test case in order.
package com.eviware.soapui.impl.wsdl.testcase;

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

public class WsdlTestCaseRunner extends AbstractTestRunner<WsdlTestCase, TestStepResult> implements TestCaseRunner
{
	protected static final Logger log = Logger.getLogger( WsdlTestCaseRunner.class );

	private final WsdlTestRunContext runContext;
	private volatile int gotoStepIndex = -1;
	private volatile WsdlTestStep currentStep;
	private TestRunListener[] listeners = new TestRunListener[0];

	public WsdlTestCaseRunner( WsdlTestCase testCase, StringToObjectMap properties )
	{
		super( testCase );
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

	@Override
	protected void runItems() throws Exception
	{
		WsdlTestCase testCase = getTestCase();
		fillInTestRunnableListeners();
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
				stepEnded( result );

				if( result.getStatus() == TestStepStatus.FAILED && testCase.getFailOnError() && isRunning() )
					fail( "Cancelling due to failed test step" );
			}

			index = gotoStepIndex >= 0 ? gotoStepIndex : index + 1;
		}
	}

	/**
	 * Called after the test run listeners were told that a step ran.
	 */
	protected void stepEnded( TestStepResult result )
	{
	}

	@Override
	protected void itemsEnded()
	{
		for( int c = 0; c < getTestCase().getTestStepCount(); c++ )
			getTestCase().getTestStepAt( c ).finish( this, runContext );
	}

	@Override
	protected void runEnded()
	{
		for( TestRunListener listener : listeners )
			listener.afterRun( this, runContext );
		runFinished();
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
		addResult( result );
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
		listeners = getTestCase().getTestRunListeners();
	}

	public void gotoStep( int index )
	{
		gotoStepIndex = index;
	}

	public void gotoStepByName( String stepName )
	{
		WsdlTestStep step = getTestCase().getTestStepByName( stepName );
		if( step != null )
			gotoStep( getTestCase().getIndexOfTestStep( step ) );
	}

	public WsdlTestCase getTestCase()
	{
		return getTestRunnable();
	}

	public WsdlTestRunContext getRunContext()
	{
		return runContext;
	}

	@Override
	protected void canceled()
	{
		WsdlTestStep step = currentStep;
		if( step != null )
			step.cancel();
	}
}
