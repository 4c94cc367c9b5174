// Stand-in for the SoapUI host core: the context of a test case run (run properties, current step).
package com.eviware.soapui.impl.wsdl.testcase;

import java.util.UUID;

import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.types.StringToObjectMap;

public class WsdlTestRunContext extends DefaultPropertyExpansionContext implements TestCaseRunContext
{
	private final WsdlTestCaseRunner testRunner;
	private int currentStepIndex = -1;
	private final String executionId;

	public WsdlTestRunContext( WsdlTestCaseRunner testRunner, StringToObjectMap properties )
	{
		super( testRunner.getTestCase() );
		this.testRunner = testRunner;
		this.executionId = executionIdOf( properties );
		if( properties != null )
			getProperties().putAll( properties );
	}

	/**
	 * A run started by a test suite or project run is part of that run's execution and shares its id; a run started
	 * on its own begins an execution of its own.
	 */
	static String executionIdOf( StringToObjectMap properties )
	{
		Object suiteRunner = properties == null ? null : properties.get( "#TestSuiteRunner#" );
		if( suiteRunner instanceof WsdlTestSuiteRunner )
			return ( ( WsdlTestSuiteRunner )suiteRunner ).getRunContext().getExecutionId();
		Object projectRunner = properties == null ? null : properties.get( "#ProjectRunner#" );
		if( projectRunner instanceof WsdlProjectRunner )
			return ( ( WsdlProjectRunner )projectRunner ).getRunContext().getExecutionId();
		return UUID.randomUUID().toString();
	}

	void setCurrentStep( int index )
	{
		currentStepIndex = index;
	}

	public WsdlTestCaseRunner getTestRunner()
	{
		return testRunner;
	}

	public WsdlTestCase getTestRunnable()
	{
		return testRunner.getTestCase();
	}

	public String getExecutionId()
	{
		return executionId;
	}

	public WsdlTestCase getTestCase()
	{
		return testRunner.getTestCase();
	}

	public TestStep getCurrentStep()
	{
		return currentStepIndex < 0 || currentStepIndex >= getTestCase().getTestStepCount() ? null : getTestCase()
				.getTestStepAt( currentStepIndex );
	}

	public int getCurrentStepIndex()
	{
		return currentStepIndex;
	}

	public Object getProperty( String testStepName, String propertyName )
	{
		TestStep step = getTestCase().getTestStepByName( testStepName );
		return step == null ? null : step.getPropertyValue( propertyName );
	}
}
