package com.eviware.soapui.impl.wsdl.teststeps;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestStepHistoryMessageExchange;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.EqualsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.registry.AssertionTestStepFactory;
import com.eviware.soapui.model.testsuite.Assertable.AssertionStatus;
import com.welvitro.ready.history.HistoryFixture;

/**
 * The result of a request step is its message exchange: the run history keeps the step's request and response, and
 * an Assertion step entry over the step's Response checks that response. The step's Request and Response properties
 * give the request's body and the response.
 */
public class RequestStepResultsTest
{
	@Test
	public void theHistoryAndAnAssertionEntryReadTheExchangeOfARequestStepsResult() throws Exception
	{
		HistoryFixture history = new HistoryFixture();
		HttpTestRequestStep http = ( HttpTestRequestStep )history.testCase.addTestStep( "httprequest", "Post" );
		http.setPropertyValue( "Request", "<order/>" );
		WsdlTestCaseRunner runner;
		try( LoopbackSoapServer server = new LoopbackSoapServer( "<receipt/>" ) )
		{
			http.getTestRequest().setEndpoint( server.getUrl() );
			runner = history.testCase.run( null, false );
		}
		assertEquals( "<receipt/>", http.getPropertyValue( "Response" ) );

		TestStepHistoryMessageExchange stored = history.get( LatestRunsProvider.class ).getLatestRun( history.testCase )
				.getTestStepRuns().get( 2 );
		assertEquals( "<order/>", stored.getRequestContent() );
		assertEquals( "<receipt/>", stored.getResponseContent() );

		// an entry of a (saved, licensed) Assertion step, checked as the step checks it with the results of the run
		TestAssertionRegistry.getInstance().addAssertion( new EqualsAssertion.Factory() );
		AssertionTestStep step = SavedLicensedSteps.addSavedStep( history.testCase, AssertionTestStepFactory.class,
				AssertionTestStepFactory.ASSERTION_TEST_STEP, "Assertions" );
		AssertionEntry entry = AssertionEntry.buildAssertionEntry( EqualsAssertion.ID, "Equals", false, step, http,
				AssertionEntry.RESPONSE_PROPERTY, step );
		( ( EqualsAssertion )entry.getAssertion() ).setPatternText( "<receipt/>" );
		runner.getRunContext().setProperty( AssertionTestStep.TEST_STEP_RESULTS, runner.getResults() );
		entry.doAssert( runner, runner.getRunContext() );
		assertEquals( AssertionStatus.VALID, entry.getStatus() );
	}
}
