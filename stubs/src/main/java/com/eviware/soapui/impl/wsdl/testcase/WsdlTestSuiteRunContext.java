// Stand-in for the SoapUI host core: the context of a test suite run (run properties, execution id).
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.support.types.StringToObjectMap;

public class WsdlTestSuiteRunContext extends DefaultPropertyExpansionContext implements TestSuiteRunContext
{
	private final WsdlTestSuiteRunner runner;
	private final String executionId;

	public WsdlTestSuiteRunContext( WsdlTestSuiteRunner runner, StringToObjectMap properties )
	{
		super( runner.getTestSuite() );
		this.runner = runner;
		this.executionId = WsdlTestRunContext.executionIdOf( properties );
		if( properties != null )
			getProperties().putAll( properties );
	}

	public WsdlTestSuiteRunner getTestRunner()
	{
		return runner;
	}

	public WsdlTestSuite getTestRunnable()
	{
		return runner.getTestSuite();
	}

	public String getExecutionId()
	{
		return executionId;
	}
}
