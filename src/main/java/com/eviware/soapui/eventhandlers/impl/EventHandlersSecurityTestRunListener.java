package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.support.AbstractEventHandlerMetaData;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.security.SecurityTestRunContext;
import com.eviware.soapui.security.SecurityTestRunner;
import com.eviware.soapui.security.result.SecurityScanRequestResult;
import com.eviware.soapui.security.result.SecurityScanResult;
import com.eviware.soapui.security.result.SecurityTestStepResult;
import com.eviware.soapui.security.support.SecurityTestRunListener;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * Hands the events of a security test run to the project's event handlers.
 */

public class EventHandlersSecurityTestRunListener extends AbstractEventHandlerMetaData implements SecurityTestRunListener
{
	public EventHandlersSecurityTestRunListener()
	{
		addType( "SecurityTestRunListener.beforeRun", new String[] { "testRunner", "context", "log" }, new String[] { TestCaseRunner.class.getName(), SecurityTestRunContext.class.getName(), "org.apache.log4j.Logger" } );
		addType( "SecurityTestRunListener.beforeStep", new String[] { "testRunner", "context", "testStepResult", "log" }, new String[] { TestCaseRunner.class.getName(), SecurityTestRunContext.class.getName(), TestStepResult.class.getName(), "org.apache.log4j.Logger" } );
		addType( "SecurityTestRunListener.afterOriginalStep", new String[] { "testRunner", "context", "result", "log" }, new String[] { TestCaseRunner.class.getName(), SecurityTestRunContext.class.getName(), SecurityTestStepResult.class.getName(), "org.apache.log4j.Logger" } );
		addType( "SecurityTestRunListener.beforeSecurityScan", new String[] { "testRunner", "context", "securityScan", "log" }, new String[] { TestCaseRunner.class.getName(), SecurityTestRunContext.class.getName(), SecurityScan.class.getName(), "org.apache.log4j.Logger" } );
		addType( "SecurityTestRunListener.afterSecurityScanRequest", new String[] { "testRunner", "context", "securityScanRequestResult", "log" }, new String[] { TestCaseRunner.class.getName(), SecurityTestRunContext.class.getName(), SecurityScanRequestResult.class.getName(), "org.apache.log4j.Logger" } );
		addType( "SecurityTestRunListener.afterSecurityScan", new String[] { "testRunner", "context", "securityScanResult", "log" }, new String[] { TestCaseRunner.class.getName(), SecurityTestRunContext.class.getName(), SecurityScanResult.class.getName(), "org.apache.log4j.Logger" } );
		addType( "SecurityTestRunListener.afterStep", new String[] { "testRunner", "context", "testStepResult", "log" }, new String[] { TestCaseRunner.class.getName(), SecurityTestRunContext.class.getName(), SecurityTestStepResult.class.getName(), "org.apache.log4j.Logger" } );
		addType( "SecurityTestRunListener.afterRun", new String[] { "testRunner", "context", "log" }, new String[] { TestCaseRunner.class.getName(), SecurityTestRunContext.class.getName(), "org.apache.log4j.Logger" } );
	}

	private void invoke( TestCaseRunner testRunner, SecurityTestRunContext runContext, String keyword, Object value,
			String type )
	{
		StringToObjectMap map = new StringToObjectMap();
		map.put( "testRunner", testRunner );
		map.put( "context", runContext );
		if( keyword != null )
			map.put( keyword, value );

		invokeHandlers( getModelItem( testRunner ), map, type );
	}

	private ModelItem getModelItem( TestCaseRunner testRunner )
	{
		if( testRunner instanceof SecurityTestRunner )
			return ( ( SecurityTestRunner )testRunner ).getSecurityTest();

		return testRunner.getTestCase();
	}

	@Override
	public void beforeRun( TestCaseRunner testRunner, SecurityTestRunContext runContext )
	{
		invoke( testRunner, runContext, null, null, "SecurityTestRunListener.beforeRun" );
	}

	@Override
	public void beforeStep( TestCaseRunner testRunner, SecurityTestRunContext runContext, TestStepResult result )
	{
		invoke( testRunner, runContext, "testStepResult", result, "SecurityTestRunListener.beforeStep" );
	}

	@Override
	public void afterOriginalStep( TestCaseRunner testRunner, SecurityTestRunContext runContext,
			SecurityTestStepResult result )
	{
		invoke( testRunner, runContext, "result", result, "SecurityTestRunListener.afterOriginalStep" );
	}

	@Override
	public void beforeSecurityScan( TestCaseRunner testRunner, SecurityTestRunContext runContext,
			SecurityScan securityScan )
	{
		invoke( testRunner, runContext, "securityScan", securityScan, "SecurityTestRunListener.beforeSecurityScan" );
	}

	@Override
	public void afterSecurityScanRequest( TestCaseRunner testRunner, SecurityTestRunContext runContext,
			SecurityScanRequestResult result )
	{
		invoke( testRunner, runContext, "securityScanRequestResult", result,
				"SecurityTestRunListener.afterSecurityScanRequest" );
	}

	@Override
	public void afterSecurityScan( TestCaseRunner testRunner, SecurityTestRunContext runContext,
			SecurityScanResult result )
	{
		invoke( testRunner, runContext, "securityScanResult", result, "SecurityTestRunListener.afterSecurityScan" );
	}

	@Override
	public void afterStep( TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityTestStepResult result )
	{
		invoke( testRunner, runContext, "testStepResult", result, "SecurityTestRunListener.afterStep" );
	}

	@Override
	public void afterRun( TestCaseRunner testRunner, SecurityTestRunContext runContext )
	{
		invoke( testRunner, runContext, null, null, "SecurityTestRunListener.afterRun" );
	}
}
