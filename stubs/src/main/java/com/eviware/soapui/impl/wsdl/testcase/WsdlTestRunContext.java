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
	private final String executionId = UUID.randomUUID().toString();

	public WsdlTestRunContext( WsdlTestCaseRunner testRunner, StringToObjectMap properties )
	{
		super( testRunner.getTestCase() );
		this.testRunner = testRunner;
		if( properties != null )
			getProperties().putAll( properties );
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
