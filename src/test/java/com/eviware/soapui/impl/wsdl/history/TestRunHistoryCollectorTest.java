package com.eviware.soapui.impl.wsdl.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyWaitTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.SavedLicensedSteps;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlPropertiesTestStepFactory;
import com.google.inject.Guice;
import com.welvitro.ready.db.DbModule;
import com.welvitro.ready.db.model.TestRunHistoryEntry;
import com.welvitro.ready.db.model.TestRunType;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

public class TestRunHistoryCollectorTest
{
	@Test
	public void countsTheConfiguredAndRunStepsOfAProjectAndOfATestCaseRun()
	{
		WsdlProject project = new WsdlProject();
		WsdlTestSuite suite = project.addNewTestSuite( "Suite" );
		WsdlTestCase testCase = suite.addNewTestCase( "Case" );
		testCase.setFailOnError( false );
		testCase.addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "Properties" );
		// refused without a licence: its run fails
		SavedLicensedSteps.addSavedStep( testCase, PropertyWaitTestStepFactory.class,
				PropertyWaitTestStepFactory.PROPERTY_WAIT_TEST_STEP, "Wait" );
		suite.addNewTestCase( "Other" ).addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "Properties" );
		project.addNewTestSuite( "Second" ).addNewTestCase( "Third" )
				.addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "Properties" );

		assertEquals( 4, new ProjectConfigCounter().count( project ).testStepsConfigured );
		assertEquals( 3, new TestSuiteConfigCounter().count( suite ).testStepsConfigured );

		TestRunHistoryEntryRepository repository = Guice.createInjector(
				new DbModule( "jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1" ) ).getInstance(
				TestRunHistoryEntryRepository.class );
		TestRunHistoryCollector collector = new TestRunHistoryCollector( repository );
		testCase.addTestRunListener( collector );
		WsdlTestCaseRunner runner = testCase.run( null, false );

		List<TestRunHistoryEntry> entries = repository.findLatestNonArchivedRuns( testCase.getId(), null, false );
		assertEquals( 1, entries.size() );
		TestRunHistoryEntry entry = entries.get( 0 );
		assertEquals( TestRunType.TEST_CASE, entry.getType() );
		assertEquals( project.getId(), entry.getProjectId() );
		assertEquals( testCase.getId(), entry.getModelItemId() );
		assertEquals( runner.getRunContext().getExecutionId(), entry.getExecutionId() );
		assertEquals( "Default", entry.getEnvironment() );
		assertTrue( entry.getName().startsWith( "Case " ) );
		assertEquals( 2, entry.getTestStepsConfigured() );
		assertEquals( 2, entry.getTestStepsRun() );
		assertEquals( "FINISHED", entry.getStopReason() );
		// the collector took itself off; listeners registered for every test case stay
		assertFalse( Arrays.asList( testCase.getTestRunListeners() ).contains( collector ) );

		RunResult result = new TestCaseResultCounter().count( runner );
		assertEquals( 2, result.runTestSteps );
		assertEquals( 1, result.failedTestSteps );
	}
}
