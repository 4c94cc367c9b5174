package com.eviware.soapui.impl.wsdl.history;

import static org.junit.Assert.assertEquals;

import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.SecurityTestRunnerImpl;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.db.model.SecurityTestStepRun;
import com.welvitro.ready.db.model.TestRunMetadata;
import com.welvitro.ready.db.repository.TestRunMetadataRepository;
import com.welvitro.ready.history.HistoryFixture;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LatestRunsDataCollectorsTest
{
	@Test
	public void theLatestRunsOfATestCaseAndOfASecurityTestAreCollected() throws Exception
	{
		HistoryFixture history = new HistoryFixture();
		LatestRunsProvider runsProvider = history.get( LatestRunsProvider.class );
		history.run();
		String second = history.run();

		// per test case: what each run ended with, the latest first, and the steps of the latest run
		TestRunMetadata latest = runsProvider.getLatestRunMetadata( history.testCase );
		assertEquals( second, latest.getExecutionId() );
		assertEquals( "FINISHED", latest.getStatus() );
		assertEquals( 2, history.get( TestRunMetadataRepository.class ).findLatestByModelItemId(
				history.testCase.getId(), 5 ).size() );
		assertEquals( 2, runsProvider.getLatestRun( history.testCase ).getTestStepRuns().size() );

		// per security test: its run with the security result of each step
		SecurityTest securityTest = history.testCase.addNewSecurityTest( "Security" );
		String executionId = ( ( SecurityTestRunnerImpl )securityTest.run( new StringToObjectMap(), false ) ).getRunContext()
				.getExecutionId();
		SecurityTestRun run = runsProvider.getLatestRun( securityTest );
		assertEquals( executionId, run.getExecutionId() );
		assertEquals( TestRunner.Status.FINISHED, run.getStatus() );
		List<SecurityTestStepRun> stepRuns = new ArrayList<SecurityTestStepRun>( run.getSecurityTestStepRuns() );
		assertEquals( 2, stepRuns.size() );
		assertEquals( "Transfer", stepRuns.get( 1 ).getTestStepName() );
		assertEquals( "OK", stepRuns.get( 1 ).getStatus() );
	}
}
