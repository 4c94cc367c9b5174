package com.eviware.soapui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlPropertiesTestStepFactory;
import com.eviware.soapui.model.testsuite.TestRunner.Status;
import com.eviware.soapui.support.types.StringToObjectMap;

import org.junit.Test;

public class BreakPointsTest
{
	private WsdlTestCasePro testCase;
	private WsdlTestStep second;

	private void createTestCase()
	{
		testCase = ( WsdlTestCasePro )new WsdlProjectPro().addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		testCase.addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "First" );
		second = testCase.addTestStep( WsdlPropertiesTestStepFactory.PROPERTIES_TYPE, "Second" );
	}

	@Test
	public void theDebugRunnerPausesAtAnEnabledBreakPointUntilResumed() throws Exception
	{
		createTestCase();
		// a click in the step list's breakpoint column
		testCase.getBreakPoints().updateBreakPointOnLeftClick( second.getId() );
		assertEquals( BreakPoint.State.ENABLED, testCase.getBreakPoints().getBreakPointState( second.getId() ) );

		DebugTestCaseRunner runner = new DebugTestCaseRunner( testCase, new StringToObjectMap() );
		runner.start();
		long deadline = System.currentTimeMillis() + 5000;
		while( runner.getResultCount() < 1 && System.currentTimeMillis() < deadline )
			Thread.sleep( 20 );
		Thread.sleep( 300 );

		assertTrue( runner.isRunning() );
		assertEquals( 1, runner.getResultCount() );

		runner.resume();
		assertEquals( Status.FINISHED, runner.waitUntilFinished() );
		assertEquals( 2, runner.getResultCount() );
	}

	@Test
	public void aBreakPointWhoseConditionIsFalseLetsTheRunGoOn()
	{
		createTestCase();
		BreakPoint breakPoint = testCase.getBreakPoints().getBreakPoint( second.getId() );
		breakPoint.setState( BreakPoint.ENABLE_BREAKPOINT );
		breakPoint.setConditionEnabled( true );
		breakPoint.setConditionScript( "testRunner.results.size() > 5" );

		DebugTestCaseRunner runner = new DebugTestCaseRunner( testCase, new StringToObjectMap() );
		runner.start();
		assertEquals( Status.FINISHED, runner.waitUntilFinished() );
		assertEquals( 2, runner.getResultCount() );
	}
}
