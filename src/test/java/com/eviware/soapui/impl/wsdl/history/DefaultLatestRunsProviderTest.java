package com.eviware.soapui.impl.wsdl.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlPropertiesTestStepFactory;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.welvitro.ready.db.DbModule;
import com.welvitro.ready.db.init.SchemaVersionChecker;
import com.welvitro.ready.db.repository.SecurityTestStepRunRepository;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;
import com.welvitro.ready.db.repository.TestRunMetadataRepository;
import com.welvitro.ready.db.repository.TestStepRunHistoryEntryRepository;

import java.util.UUID;

import org.junit.Test;

public class DefaultLatestRunsProviderTest
{
	@Test
	public void testCaseRunsAreRecordedInH2AndOnlyTheLatestAndSavedOnesKeepTheirStepRuns()
	{
		Injector injector = Guice.createInjector( new DbModule( "jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1" ) );
		assertTrue( injector.getInstance( SchemaVersionChecker.class ).isCompatibleWithSchema() );
		// as WsdlProjectProFactory gives them to a project
		WsdlProjectPro project = new WsdlProjectPro();
		project.setTestRunHistoryRepository( injector.getInstance( TestRunHistoryEntryRepository.class ) );
		project.setTestStepRunHistoryEntryRepository( injector.getInstance( TestStepRunHistoryEntryRepository.class ) );
		project.setSecurityTestStepRunRepository( injector.getInstance( SecurityTestStepRunRepository.class ) );
		project.setTestRunMetadataRepository( injector.getInstance( TestRunMetadataRepository.class ) );
		WsdlTestCase testCase = project.addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		testCase.addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "Properties" );
		LatestRunsProvider runsProvider = injector.getInstance( DefaultLatestRunsProvider.class );

		String first = testCase.run( null, false ).getRunContext().getExecutionId();
		String second = testCase.run( null, false ).getRunContext().getExecutionId();

		assertEquals( 2, runsProvider.getLatestRuns( testCase, 5 ).getTestRuns().size() );
		assertEquals( 1, runsProvider.getLatestRuns( testCase, 5 ).getTestRun( first ).getTestStepsConfigured() );
		// the test case keeps the step runs of its latest run only
		TestCaseRun latest = runsProvider.getLatestRun( testCase );
		assertEquals( second, latest.getExecutionId() );
		assertEquals( "FINISHED", latest.getStatus().name() );
		assertEquals( 1, latest.getTestStepRuns().size() );
		assertEquals( "Properties", latest.getTestStepRuns().get( 0 ).getTestStep().getName() );

		// a run saved forever keeps them when later runs come
		runsProvider.saveForever( testCase.getId(), second );
		testCase.run( null, false );
		TestCaseRun saved = runsProvider.getRuns( testCase, true, true ).getTestRun( second );
		assertEquals( 1, saved.getTestStepRuns().size() );
		assertEquals( 1, runsProvider.getRuns( testCase, true, true ).getTestRuns().size() );
	}
}
