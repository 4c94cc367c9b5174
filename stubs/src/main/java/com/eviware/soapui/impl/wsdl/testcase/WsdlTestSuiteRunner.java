// Stand-in for the SoapUI host core: runs the enabled test cases of a test suite, in order or (PARALLEL run type) at the same time.
package com.eviware.soapui.impl.wsdl.testcase;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.support.types.StringToObjectMap;

public class WsdlTestSuiteRunner extends
		AbstractCompositeTestRunner<WsdlTestSuite, WsdlTestCase, TestCaseRunner, TestSuiteRunListener> implements
		TestSuiteRunner
{
	private final WsdlTestSuiteRunContext runContext;

	public WsdlTestSuiteRunner( WsdlTestSuite testSuite, StringToObjectMap properties )
	{
		super( testSuite, TestSuiteRunListener.class, "#TestSuiteRunner#" );
		this.runContext = new WsdlTestSuiteRunContext( this, properties );
	}

	public WsdlTestSuite getTestSuite()
	{
		return getTestRunnable();
	}

	public TestSuiteRunContext getRunContext()
	{
		return runContext;
	}

	protected TestSuiteRunListener[] getOwnListeners()
	{
		return getTestSuite().getTestSuiteRunListeners();
	}

	protected List<WsdlTestCase> getItems()
	{
		List<WsdlTestCase> testCases = new ArrayList<WsdlTestCase>();
		for( int c = 0; c < getTestSuite().getTestCaseCount(); c++ )
			testCases.add( getTestSuite().getTestCaseAt( c ) );
		return testCases;
	}

	protected boolean isParallel()
	{
		return getTestSuite().getRunType() == TestSuite.TestSuiteRunType.PARALLEL;
	}

	protected boolean isDisabled( WsdlTestCase testCase )
	{
		return testCase.isDisabled();
	}

	protected TestCaseRunner runItem( WsdlTestCase testCase, StringToObjectMap properties )
	{
		return testCase.run( properties, false );
	}

	protected void beforeRun( TestSuiteRunListener listener )
	{
		listener.beforeRun( this, runContext );
	}

	protected void beforeItem( TestSuiteRunListener listener, WsdlTestCase testCase )
	{
		listener.beforeTestCase( this, runContext, testCase );
	}

	protected void afterItem( TestSuiteRunListener listener, TestCaseRunner testCaseRunner )
	{
		listener.afterTestCase( this, runContext, testCaseRunner );
	}

	protected void afterRun( TestSuiteRunListener listener )
	{
		listener.afterRun( this, runContext );
	}
}
