package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.support.AbstractEventHandlerMetaData;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * Hands the events of a project run to the project's event handlers.
 */

public class EventHandlersProjectRunListener extends AbstractEventHandlerMetaData implements ProjectRunListener
{
	public EventHandlersProjectRunListener()
	{
		addType( "ProjectRunListener.beforeRun", new String[] { "projectRunner", "context", "log" }, new String[] { ProjectRunner.class.getName(), ProjectRunContext.class.getName(), "org.apache.log4j.Logger" } );
		addType( "ProjectRunListener.beforeTestSuite", new String[] { "projectRunner", "context", "testSuite", "log" }, new String[] { ProjectRunner.class.getName(), ProjectRunContext.class.getName(), TestSuite.class.getName(), "org.apache.log4j.Logger" } );
		addType( "ProjectRunListener.afterTestSuite", new String[] { "projectRunner", "context", "testSuiteRunner", "log" }, new String[] { ProjectRunner.class.getName(), ProjectRunContext.class.getName(), TestSuiteRunner.class.getName(), "org.apache.log4j.Logger" } );
		addType( "ProjectRunListener.afterRun", new String[] { "projectRunner", "context", "log" }, new String[] { ProjectRunner.class.getName(), ProjectRunContext.class.getName(), "org.apache.log4j.Logger" } );
	}

	@Override
	public void beforeRun( ProjectRunner projectRunner, ProjectRunContext runContext )
	{
		StringToObjectMap map = new StringToObjectMap();
		map.put( "projectRunner", projectRunner );
		map.put( "context", runContext );

		invokeHandlers( projectRunner.getProject(), map, "ProjectRunListener.beforeRun" );
	}

	@Override
	public void beforeTestSuite( ProjectRunner projectRunner, ProjectRunContext runContext, TestSuite testSuite )
	{
		StringToObjectMap map = new StringToObjectMap();
		map.put( "projectRunner", projectRunner );
		map.put( "context", runContext );
		map.put( "testSuite", testSuite );

		invokeHandlers( projectRunner.getProject(), map, "ProjectRunListener.beforeTestSuite" );
	}

	@Override
	public void afterTestSuite( ProjectRunner projectRunner, ProjectRunContext runContext, TestSuiteRunner testRunner )
	{
		StringToObjectMap map = new StringToObjectMap();
		map.put( "projectRunner", projectRunner );
		map.put( "context", runContext );
		map.put( "testSuiteRunner", testRunner );

		invokeHandlers( projectRunner.getProject(), map, "ProjectRunListener.afterTestSuite" );
	}

	@Override
	public void afterRun( ProjectRunner projectRunner, ProjectRunContext runContext )
	{
		StringToObjectMap map = new StringToObjectMap();
		map.put( "projectRunner", projectRunner );
		map.put( "context", runContext );

		invokeHandlers( projectRunner.getProject(), map, "ProjectRunListener.afterRun" );
	}
}
