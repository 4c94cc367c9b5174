package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.support.AbstractEventHandlerMetaData;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * Hands the events of a test suite run to the project's event handlers.
 */

public class EventHandlersTestSuiteRunListener extends AbstractEventHandlerMetaData implements TestSuiteRunListener
{
	public EventHandlersTestSuiteRunListener()
	{
		addType( "TestSuiteRunListener.beforeRun", new String[] { "testRunner", "context", "log" }, new String[] { TestSuiteRunner.class.getName(), TestSuiteRunContext.class.getName(), "org.apache.log4j.Logger" } );
		addType( "TestSuiteRunListener.beforeTestCase", new String[] { "testRunner", "context", "testCase", "log" }, new String[] { TestSuiteRunner.class.getName(), TestSuiteRunContext.class.getName(), TestCase.class.getName(), "org.apache.log4j.Logger" } );
		addType( "TestSuiteRunListener.afterTestCase", new String[] { "testRunner", "context", "testCaseRunner", "log" }, new String[] { TestSuiteRunner.class.getName(), TestSuiteRunContext.class.getName(), TestCaseRunner.class.getName(), "org.apache.log4j.Logger" } );
		addType( "TestSuiteRunListener.afterRun", new String[] { "testRunner", "context", "log" }, new String[] { TestSuiteRunner.class.getName(), TestSuiteRunContext.class.getName(), "org.apache.log4j.Logger" } );
	}

	@Override
	public void beforeRun( TestSuiteRunner testRunner, TestSuiteRunContext runContext )
	{
		StringToObjectMap map = new StringToObjectMap();
		map.put( "testRunner", testRunner );
		map.put( "context", runContext );

		invokeHandlers( testRunner.getTestSuite(), map, "TestSuiteRunListener.beforeRun" );
	}

	@Override
	public void beforeTestCase( TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCase testCase )
	{
		StringToObjectMap map = new StringToObjectMap();
		map.put( "testRunner", testRunner );
		map.put( "context", runContext );
		map.put( "testCase", testCase );

		invokeHandlers( testRunner.getTestSuite(), map, "TestSuiteRunListener.beforeTestCase" );
	}

	@Override
	public void afterTestCase( TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCaseRunner testCaseRunner )
	{
		StringToObjectMap map = new StringToObjectMap();
		map.put( "testRunner", testRunner );
		map.put( "context", runContext );
		map.put( "testCaseRunner", testCaseRunner );

		invokeHandlers( testRunner.getTestSuite(), map, "TestSuiteRunListener.afterTestCase" );
	}

	@Override
	public void afterRun( TestSuiteRunner testRunner, TestSuiteRunContext runContext )
	{
		StringToObjectMap map = new StringToObjectMap();
		map.put( "testRunner", testRunner );
		map.put( "context", runContext );

		invokeHandlers( testRunner.getTestSuite(), map, "TestSuiteRunListener.afterRun" );
	}
}
