/*
 * Passes load-test run events on to event handlers. The constructor declares eight handler types,
 * each with its keyword names and their type names, and log is typed as a log4j Logger in every
 * one. Each callback packs its arguments into a StringToObjectMap under those keyword names. It
 * then calls invokeHandlers with the load test and the type string, so both the string and the
 * keys must match what the constructor declared.
 */
package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.support.AbstractEventHandlerMetaData;
import com.eviware.soapui.model.testsuite.LoadTestRunContext;
import com.eviware.soapui.model.testsuite.LoadTestRunListener;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.types.StringToObjectMap;

public class EventHandlersLoadTestRunListener extends AbstractEventHandlerMetaData implements LoadTestRunListener
{
	public EventHandlersLoadTestRunListener()
	{
		// Keyword and type arrays are parallel. loadTestRunner pairs with LoadTestRunner, context
		// with LoadTestRunContext, and log with the logger class name. To add a keyword, add its
		// type name at the same position.
		addType( "LoadTestRunListener.afterLoadTest", new String[] { "loadTestRunner", "context", "log" }, new String[] { LoadTestRunner.class.getName(), LoadTestRunContext.class.getName(), "org.apache.log4j.Logger" } );
		addType( "LoadTestRunListener.afterTestCase", new String[] { "loadTestRunner", "context", "testRunner", "runContext", "log" }, new String[] { LoadTestRunner.class.getName(), LoadTestRunContext.class.getName(), TestCaseRunner.class.getName(), TestCaseRunContext.class.getName(), "org.apache.log4j.Logger" } );
		addType( "LoadTestRunListener.afterTestStep", new String[] { "loadTestRunner", "context", "testRunner", "runContext", "testStepResult", "log" }, new String[] { LoadTestRunner.class.getName(), LoadTestRunContext.class.getName(), TestCaseRunner.class.getName(), TestCaseRunContext.class.getName(), TestStepResult.class.getName(), "org.apache.log4j.Logger" } );
		addType( "LoadTestRunListener.beforeLoadTest", new String[] { "loadTestRunner", "context", "log" }, new String[] { LoadTestRunner.class.getName(), LoadTestRunContext.class.getName(), "org.apache.log4j.Logger" } );
		addType( "LoadTestRunListener.beforeTestCase", new String[] { "loadTestRunner", "context", "testRunner", "runContext", "log" }, new String[] { LoadTestRunner.class.getName(), LoadTestRunContext.class.getName(), TestCaseRunner.class.getName(), TestCaseRunContext.class.getName(), "org.apache.log4j.Logger" } );
		addType( "LoadTestRunListener.beforeTestStep", new String[] { "loadTestRunner", "context", "testRunner", "runContext", "testStep", "log" }, new String[] { LoadTestRunner.class.getName(), LoadTestRunContext.class.getName(), TestCaseRunner.class.getName(), TestCaseRunContext.class.getName(), TestStep.class.getName(), "org.apache.log4j.Logger" } );
		addType( "LoadTestRunListener.loadTestStarted", new String[] { "loadTestRunner", "context", "log" }, new String[] { LoadTestRunner.class.getName(), LoadTestRunContext.class.getName(), "org.apache.log4j.Logger" } );
		addType( "LoadTestRunListener.loadTestStopped", new String[] { "loadTestRunner", "context", "log" }, new String[] { LoadTestRunner.class.getName(), LoadTestRunContext.class.getName(), "org.apache.log4j.Logger" } );
	}

	@Override
	public void afterLoadTest( LoadTestRunner loadTestRunner, LoadTestRunContext context )
	{
		// Run-level events carry only the runner and its load-test context.
		StringToObjectMap map = new StringToObjectMap();
		map.put( "context", context );
		map.put( "loadTestRunner", loadTestRunner );

		// The type string must equal the one registered in the constructor, here
		// LoadTestRunListener.afterLoadTest.
		invokeHandlers( loadTestRunner.getLoadTest(), map, "LoadTestRunListener.afterLoadTest" );
	}

	@Override
	public void afterTestCase( LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
		// Test-case events add the case runner and its run context to the run-level pair.
		StringToObjectMap map = new StringToObjectMap();
		map.put( "context", context );
		map.put( "loadTestRunner", loadTestRunner );
		map.put( "testRunner", testRunner );
		map.put( "runContext", runContext );

		invokeHandlers( loadTestRunner.getLoadTest(), map, "LoadTestRunListener.afterTestCase" );
	}

	@Override
	public void afterTestStep( LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result )
	{
		// Adds the step result under testStepResult, the keyword declared for this type.
		StringToObjectMap map = new StringToObjectMap();
		map.put( "context", context );
		map.put( "loadTestRunner", loadTestRunner );
		map.put( "testRunner", testRunner );
		map.put( "runContext", runContext );
		map.put( "testStepResult", result );

		invokeHandlers( loadTestRunner.getLoadTest(), map, "LoadTestRunListener.afterTestStep" );
	}

	@Override
	public void beforeLoadTest( LoadTestRunner loadTestRunner, LoadTestRunContext context )
	{
		// Uses the same keys as afterLoadTest, and only the type string differs.
		StringToObjectMap map = new StringToObjectMap();
		map.put( "context", context );
		map.put( "loadTestRunner", loadTestRunner );

		invokeHandlers( loadTestRunner.getLoadTest(), map, "LoadTestRunListener.beforeLoadTest" );
	}

	@Override
	public void beforeTestCase( LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
		// Uses the same four keys as afterTestCase, under the beforeTestCase type string.
		StringToObjectMap map = new StringToObjectMap();
		map.put( "context", context );
		map.put( "loadTestRunner", loadTestRunner );
		map.put( "testRunner", testRunner );
		map.put( "runContext", runContext );

		invokeHandlers( loadTestRunner.getLoadTest(), map, "LoadTestRunListener.beforeTestCase" );
	}

	@Override
	public void beforeTestStep( LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep )
	{
		// Adds the step about to run under testStep, while the after-step event uses
		// testStepResult instead.
		StringToObjectMap map = new StringToObjectMap();
		map.put( "context", context );
		map.put( "loadTestRunner", loadTestRunner );
		map.put( "testRunner", testRunner );
		map.put( "runContext", runContext );
		map.put( "testStep", testStep );

		invokeHandlers( loadTestRunner.getLoadTest(), map, "LoadTestRunListener.beforeTestStep" );
	}

	@Override
	public void loadTestStarted( LoadTestRunner loadTestRunner, LoadTestRunContext context )
	{
		// Uses the run-level keys only, as declared for loadTestStarted.
		StringToObjectMap map = new StringToObjectMap();
		map.put( "context", context );
		map.put( "loadTestRunner", loadTestRunner );

		invokeHandlers( loadTestRunner.getLoadTest(), map, "LoadTestRunListener.loadTestStarted" );
	}

	@Override
	public void loadTestStopped( LoadTestRunner loadTestRunner, LoadTestRunContext context )
	{
		// Uses the run-level keys only, as declared for loadTestStopped.
		StringToObjectMap map = new StringToObjectMap();
		map.put( "context", context );
		map.put( "loadTestRunner", loadTestRunner );

		invokeHandlers( loadTestRunner.getLoadTest(), map, "LoadTestRunListener.loadTestStopped" );
	}
}
