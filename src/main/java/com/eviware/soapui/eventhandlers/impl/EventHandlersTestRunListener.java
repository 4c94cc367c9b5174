package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.support.AbstractEventHandlerMetaData;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * Hands the events of a test case run to the project's event handlers.
 */

public class EventHandlersTestRunListener extends AbstractEventHandlerMetaData implements TestRunListener
{
	public EventHandlersTestRunListener()
	{
		addType( "TestRunListener.beforeRun", new String[] { "testRunner", "context", "log" }, new String[] { TestCaseRunner.class.getName(), TestCaseRunContext.class.getName(), "org.apache.log4j.Logger" } );
		addType( "TestRunListener.beforeStep", new String[] { "testRunner", "context", "testStep", "log" }, new String[] { TestCaseRunner.class.getName(), TestCaseRunContext.class.getName(), TestStep.class.getName(), "org.apache.log4j.Logger" } );
		addType( "TestRunListener.afterStep", new String[] { "testRunner", "context", "testStepResult", "log" }, new String[] { TestCaseRunner.class.getName(), TestCaseRunContext.class.getName(), TestStepResult.class.getName(), "org.apache.log4j.Logger" } );
		addType( "TestRunListener.afterRun", new String[] { "testRunner", "context", "log" }, new String[] { TestCaseRunner.class.getName(), TestCaseRunContext.class.getName(), "org.apache.log4j.Logger" } );
	}

	@Override
	public void beforeRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
		StringToObjectMap map = new StringToObjectMap();
		map.put( "testRunner", testRunner );
		map.put( "context", runContext );

		invokeHandlers( testRunner.getTestCase(), map, "TestRunListener.beforeRun" );
	}

	@Override
	public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
	}

	@Override
	public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep )
	{
		StringToObjectMap map = new StringToObjectMap();
		map.put( "testRunner", testRunner );
		map.put( "context", runContext );
		map.put( "testStep", testStep );

		invokeHandlers( testRunner.getTestCase(), map, "TestRunListener.beforeStep" );
	}

	@Override
	public void afterStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result )
	{
		StringToObjectMap map = new StringToObjectMap();
		map.put( "testRunner", testRunner );
		map.put( "context", runContext );
		map.put( "testStepResult", result );

		invokeHandlers( testRunner.getTestCase(), map, "TestRunListener.afterStep" );
	}

	@Override
	public void afterRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
		StringToObjectMap map = new StringToObjectMap();
		map.put( "testRunner", testRunner );
		map.put( "context", runContext );

		invokeHandlers( testRunner.getTestCase(), map, "TestRunListener.afterRun" );
	}
}
