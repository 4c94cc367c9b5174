// Stand-in for the SoapUI host core: base of the actions that add a step for a model item to a test case.
package com.eviware.soapui.impl.wsdl.actions.support;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public abstract class AbstractAddToTestCaseAction<T extends ModelItem> extends AbstractSoapUIAction<T>
{
	public AbstractAddToTestCaseAction( String name, String description )
	{
		super( name, description );
	}

	/**
	 * Asks for the test suite and test case to add to, creating them when they don't exist; null if cancelled.
	 */
	public static WsdlTestCase getTargetTestCase( WsdlProject project )
	{
		String defaultSuite = project.getTestSuiteCount() == 0 ? "TestSuite 1" : project.getTestSuiteAt( 0 ).getName();
		String suiteName = UISupport.prompt( "Test suite to add to", "Select Test Suite", defaultSuite );
		if( suiteName == null )
			return null;
		WsdlTestSuite testSuite = project.getTestSuiteByName( suiteName );
		if( testSuite == null )
			testSuite = project.addNewTestSuite( suiteName );

		String defaultCase = testSuite.getTestCaseCount() == 0 ? "TestCase 1" : testSuite.getTestCaseAt( 0 ).getName();
		String caseName = UISupport.prompt( "Test case to add to", "Select Test Case", defaultCase );
		if( caseName == null )
			return null;
		WsdlTestCase testCase = testSuite.getTestCaseByName( caseName );
		return testCase == null ? testSuite.addNewTestCase( caseName ) : testCase;
	}
}
