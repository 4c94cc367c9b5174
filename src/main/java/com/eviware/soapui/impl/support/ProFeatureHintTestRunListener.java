/*
 * After each TestCase run, shows the test-case assertion hint once more than three runs have
 * passed, provided the case's sampler steps carry no assertions and mostly succeeded. The run
 * counter resets whenever that condition holds, whether or not the hint is enabled.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.MessageSupport;

import java.util.List;

/**
 * Listens to executions and detects Test Cases that are not using
 * Assertions.
 *
 */
public class ProFeatureHintTestRunListener extends TestRunListenerAdapter
{
	private static final MessageSupport messages = MessageSupport.getMessages( ProFeatureHintTestRunListener.class );

	private static final int runCountThreshold = 3;
	private int runCount;
	private final HintComponent hintComponent;

	public ProFeatureHintTestRunListener( HintComponent hintComponent )
	{
		this.hintComponent = hintComponent;
	}

	@Override
	public void afterRun( TestCaseRunner runner, TestCaseRunContext runContext )
	{
		runCount++;

		if( runCount > runCountThreshold && isMostlySuccessful( runner.getTestCase() ) )
		{
			runCount = 0;
			if( ProFeatureHint.ASSERTIONS_FOR_TEST_CASE.isEnabled() )
			{
				hintComponent.showHint( ProFeatureHint.ASSERTIONS_FOR_TEST_CASE );
			}
		}
	}

	private boolean isMostlySuccessful( TestCase testCase )
	{
		int samplerCount = 0;
		int acceptedCount = 0;
		for( TestStep step : ( List<TestStep> )( List )testCase.getTestStepList() )
		{
			if( step instanceof SamplerTestStep )
			{
				TestRequest testRequest = ( ( SamplerTestStep )step ).getTestRequest();
				// Any sampler with an assertion ends the check at once, so the hint never fires
				// for that case.
				if( testRequest.getAssertionCount() != 0 )
				{
					return false;
				}
				samplerCount++;
				if( HttpUtils.isSuccessStatus( HttpUtils.getStatusCode( testRequest.getResponse() ) ) )
				{
					acceptedCount++;
				}
			}
		}
		// This uses integer division. With 3 samplers, 3/2 is 1, so 2 successes are needed; with
		// no sampler steps, 0 > 0 fails and false is returned.
		if( acceptedCount > samplerCount / 2 )
		{
			return true;
		}
		return false;
	}

}
