package com.eviware.soapui.tools.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.SecurityTestRun;
import com.eviware.soapui.impl.wsdl.history.TestCaseRun;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTest;
import com.welvitro.ready.db.model.SecurityScanRequestRun;
import com.welvitro.ready.db.model.SecurityScanRun;
import com.welvitro.ready.db.model.SecurityTestStepRun;
import com.welvitro.ready.db.model.TestRunMetadata;
import com.welvitro.ready.db.model.TestStepRunHistoryEntry;
import com.welvitro.ready.db.repository.TestStepRunHistoryEntryRepository;
import com.welvitro.ready.history.HistoryFixture;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

public class TestRunDiffToolTest
{
	@Test
	public void reportsTheStepWhoseResponseChangedBetweenTwoStoredRuns() throws Exception
	{
		HistoryFixture history = new HistoryFixture();
		TestStep properties = history.testCase.getTestStepAt( 0 );
		TestStep transfer = history.testCase.getTestStepAt( 1 );
		// two runs of the test case's steps as the history keeps a request step's runs, with their responses
		TestCaseRun original = storedRun( history, "run-1", properties, "<a/>", transfer, "<b>1</b>" );
		TestCaseRun modified = storedRun( history, "run-2", properties, "<a/>", transfer, "<b>2</b>" );

		List<ComparedTestStepResult> diff = history.get( TestRunDiffTool.class ).produceDiff( original, modified );

		assertEquals( 1, diff.size() );
		assertSame( transfer, diff.get( 0 ).getTestStep() );
		assertEquals( "<b>1</b>", diff.get( 0 ).getRequestContent() );
		assertEquals( "<b>2</b>", diff.get( 0 ).getResponseContent() );
	}

	@Test
	public void securityDiffPassesOverAScanRequestWhoseOriginalRunGotNoResponse() throws Exception
	{
		HistoryFixture history = new HistoryFixture();
		TestStep transfer = history.testCase.getTestStepAt( 1 );
		SecurityTest securityTest = history.testCase.addNewSecurityTest( "Security" );
		SecurityTestRun original = securityRun( "run-1", transfer, null, "<b>1</b>" );
		SecurityTestRun modified = securityRun( "run-2", transfer, "<a/>", "<b>2</b>" );

		List<ComparedTestStepResult> diff = history.get( TestRunDiffTool.class ).produceDiff( securityTest, original,
				modified );

		assertEquals( 1, diff.size() );
		assertSame( transfer, diff.get( 0 ).getTestStep() );
		assertEquals( "<b>1</b>", diff.get( 0 ).getRequestContent() );
		assertEquals( "<b>2</b>", diff.get( 0 ).getResponseContent() );
	}

	// a run of one scan of the step that sent two requests, changing parameter a and then b, with their responses
	private static SecurityTestRun securityRun( String executionId, TestStep step, String firstResponse,
			String secondResponse )
	{
		SecurityScanRun scanRun = new SecurityScanRun();
		scanRun.setName( "SQL Injection" );
		scanRun.addSecurityScanRequestRun( scanRequestRun( executionId, step, "a", firstResponse ) );
		scanRun.addSecurityScanRequestRun( scanRequestRun( executionId, step, "b", secondResponse ) );
		SecurityTestStepRun stepRun = new SecurityTestStepRun();
		stepRun.setId( 1L );
		stepRun.setExecutionId( executionId );
		stepRun.setTestStepId( step.getId() );
		stepRun.setTestStepName( step.getName() );
		stepRun.addSecurityScanRun( scanRun );
		TestRunMetadata metadata = new TestRunMetadata();
		metadata.setExecutionId( executionId );
		SecurityTestRun run = new SecurityTestRun( metadata, executionId, false );
		run.addSecurityTestStepRun( stepRun );
		return run;
	}

	private static SecurityScanRequestRun scanRequestRun( String executionId, TestStep step, String parameter,
			String response )
	{
		TestStepRunHistoryEntry entry = TestStepRunHistoryEntry.Builder.newInstance().withExecutionId( executionId )
				.withTestStepId( step.getId() ).withTestStepName( step.getName() ).withStatus( "OK" )
				.withResponseContent( response == null ? null : response.getBytes( StandardCharsets.UTF_8 ) ).build();
		SecurityScanRequestRun requestRun = new SecurityScanRequestRun();
		requestRun.setChangedParameterString( parameter );
		requestRun.setTestStepRunHistoryEntry( entry );
		return requestRun;
	}

	private static TestCaseRun storedRun( HistoryFixture history, String executionId, TestStep first, String firstResponse,
			TestStep second, String secondResponse )
	{
		TestStepRunHistoryEntryRepository repository = history.get( TestStepRunHistoryEntryRepository.class );
		repository.addWithLimit( entry( executionId, first, firstResponse ), null, null );
		repository.addWithLimit( entry( executionId, second, secondResponse ), null, null );
		TestRunMetadata metadata = new TestRunMetadata();
		metadata.setModelItemId( history.testCase.getId() );
		metadata.setExecutionId( executionId );
		return history.get( LatestRunsProvider.class ).fillTestCaseRunWithTestSteps(
				new TestCaseRun( metadata, executionId, false ), history.project );
	}

	private static TestStepRunHistoryEntry entry( String executionId, TestStep step, String response )
	{
		return TestStepRunHistoryEntry.Builder.newInstance().withExecutionId( executionId ).withTestStepId( step.getId() )
				.withTestStepName( step.getName() ).withTestCaseId( step.getTestCase().getId() )
				.withTestCaseName( step.getTestCase().getName() ).withTestSuiteName( "Suite" ).withStatus( "OK" )
				.withResponseContent( response.getBytes( StandardCharsets.UTF_8 ) ).build();
	}
}
