package com.eviware.soapui.impl.wsdl.loadtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.config.LoadTestLimitTypesConfig;
import com.eviware.soapui.impl.wsdl.WsdlLoadTestPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.loadtest.data.LoadTestStatistics;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.GridLoadStrategy;
import com.eviware.soapui.impl.wsdl.loadtest.strategy.LoadStrategyRegistry;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;
import com.eviware.soapui.model.support.LoadTestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.LoadTestRunContext;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.reporting.reports.loadtest.LoadTestFailedTestStepsSubReportFactory.FailedTestStepsSubReport;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;

/**
 * A Pro load test of a test case, as the program makes it, runs the test case in as many threads as its Grid
 * strategy says until its limit, and feeds its statistics, its log (read by the failed steps report) and its
 * listeners; its strategy, threads and limit are kept in its config.
 */
public class LoadTestsTest
{
	@Test
	public void aLoadTestRunsTheTestCaseInTheThreadsOfItsStrategyUntilItsLimit() throws Exception
	{
		StartedProgram.start();
		WsdlTestCase testCase = new WsdlProjectProFactory( null, null ).createNew().addNewTestSuite( "Suite" )
				.addNewTestCase( "Case" );
		testCase.setFailOnError( false );
		( ( WsdlGroovyScriptTestStep )testCase.addTestStep( "groovy", "Wait" ) ).setScript( "Thread.sleep( 10 )" );
		( ( WsdlGroovyScriptTestStep )testCase.addTestStep( "groovy", "Fail" ) ).setScript( "assert false" );

		WsdlLoadTest loadTest = testCase.addNewLoadTest( "Load" );
		assertTrue( loadTest instanceof WsdlLoadTestPro );
		loadTest.setLoadStrategy( LoadStrategyRegistry.getInstance().getFactory( GridLoadStrategy.STRATEGY_TYPE ).build(
				new XmlObjectConfigurationBuilder().add( "interval", "0:3" ).finish(), loadTest ) );
		loadTest.setLimitType( LoadTestLimitTypesConfig.COUNT );
		loadTest.setTestLimit( 30 );
		final Set<String> threads = Collections.synchronizedSet( new HashSet<String>() );
		loadTest.addLoadTestRunListener( new LoadTestRunListenerAdapter()
		{
			public void afterTestCase( LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner,
					TestCaseRunContext runContext )
			{
				threads.add( Thread.currentThread().getName() );
			}
		} );
		FailedTestStepsSubReport failedSteps = new FailedTestStepsSubReport( loadTest );

		assertEquals( TestRunner.Status.FINISHED, loadTest.run().waitUntilFinished() );

		assertEquals( 3, threads.size() );
		LoadTestStatistics statistics = loadTest.getStatisticsModel();
		assertEquals( 30, statistics.getCount( -1 ) );
		assertEquals( 30, statistics.getCount( 0 ) );
		assertEquals( 30L, statistics.getValueAt( 1, 4 ) );
		assertTrue( statistics.getValue( LoadTestStatistics.Statistic.AVERAGE, 0 ) >= 10 );
		assertEquals( 30, failedSteps.getResult().size() );
		assertEquals( "Fail", failedSteps.getResult().get( 0 ).getTestStepName() );

		// the config keeps the strategy, its threads and the limit
		WsdlLoadTest saved = testCase.buildLoadTest( loadTest.getConfig() );
		assertTrue( saved.getLoadStrategy() instanceof GridLoadStrategy );
		assertEquals( 3, saved.getThreadCount() );
		assertEquals( 30, saved.getTestLimit() );
	}
}
