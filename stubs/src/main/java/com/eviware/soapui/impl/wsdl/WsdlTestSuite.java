// Stand-in for the SoapUI host core: a test suite of a project (test cases and properties).
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestRunnable;
import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestSuiteRunner;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;

public class WsdlTestSuite extends AbstractTestPropertyHolderWsdlModelItem<TestSuiteConfig> implements TestSuite, TestRunnable
{
	private final WsdlProject project;
	private final List<WsdlTestCase> testCases = new ArrayList<WsdlTestCase>();
	private final List<TestSuiteListener> testSuiteListeners = new ArrayList<TestSuiteListener>();
	private final List<TestSuiteRunListener> testSuiteRunListeners = new ArrayList<TestSuiteRunListener>();

	public WsdlTestSuite( WsdlProject project, TestSuiteConfig config )
	{
		super( config, project, "/testSuite.png" );
		this.project = project;

		if( !config.isSetProperties() )
			config.addNewProperties();
		setPropertiesConfig( config.getProperties() );

		for( TestCaseConfig testCaseConfig : config.getTestCaseList() )
			testCases.add( buildTestCase( testCaseConfig, false ) );
	}

	public WsdlProject getProject()
	{
		return project;
	}

	public WsdlTestCase addNewTestCase( String name )
	{
		TestCaseConfig testCaseConfig = getConfig().addNewTestCase();
		testCaseConfig.setName( name );
		testCaseConfig.setId( ModelSupport.generateModelItemID() );
		testCaseConfig.addNewSettings();
		WsdlTestCase testCase = buildTestCase( testCaseConfig, false );
		testCases.add( testCase );
		for( TestSuiteListener listener : getTestSuiteListeners() )
			listener.testCaseAdded( testCase );
		return testCase;
	}

	public void removeTestCase( WsdlTestCase testCase )
	{
		int ix = testCases.indexOf( testCase );
		if( ix < 0 )
			return;

		testCases.remove( ix );
		// the listeners are told while the removed test case still has its config (name, id)
		for( TestSuiteListener listener : getTestSuiteListeners() )
			listener.testCaseRemoved( testCase );
		getConfig().removeTestCase( ix );
		testCase.release();
	}

	public int getTestCaseCount()
	{
		return testCases.size();
	}

	public WsdlTestCase getTestCaseAt( int index )
	{
		return testCases.get( index );
	}

	public WsdlTestCase getTestCaseByName( String testCaseName )
	{
		for( WsdlTestCase testCase : testCases )
			if( testCase.getName().equals( testCaseName ) )
				return testCase;
		return null;
	}

	public List<TestCase> getTestCaseList()
	{
		return new ArrayList<TestCase>( testCases );
	}

	public int getIndexOfTestCase( TestCase testCase )
	{
		return testCases.indexOf( testCase );
	}

	public List<? extends ModelItem> getChildren()
	{
		return new ArrayList<WsdlTestCase>( testCases );
	}

	public void addTestSuiteListener( TestSuiteListener listener )
	{
		testSuiteListeners.add( listener );
	}

	public void removeTestSuiteListener( TestSuiteListener listener )
	{
		testSuiteListeners.remove( listener );
	}

	public void addTestSuiteRunListener( TestSuiteRunListener listener )
	{
		testSuiteRunListeners.add( listener );
	}

	public void removeTestSuiteRunListener( TestSuiteRunListener listener )
	{
		testSuiteRunListeners.remove( listener );
	}

	public List<TestSuiteListener> getTestSuiteListeners()
	{
		return new ArrayList<TestSuiteListener>( testSuiteListeners );
	}

	public boolean isDisabled()
	{
		return getConfig().getDisabled();
	}

	public String getLabel()
	{
		return isDisabled() ? getName() + " (disabled)" : getName();
	}

	public WsdlTestCase buildTestCase( TestCaseConfig config, boolean forLoadTest )
	{
		return new WsdlTestCase( this, config, forLoadTest );
	}

	public void addAsFirstTestSuiteRunListener( TestSuiteRunListener listener )
	{
		testSuiteRunListeners.add( 0, listener );
	}

	public TestSuiteRunListener[] getTestSuiteRunListeners()
	{
		return testSuiteRunListeners.toArray( new TestSuiteRunListener[testSuiteRunListeners.size()] );
	}

	/**
	 * How many of the latest runs the test suite keeps in its history.
	 */
	public int getSavedRecentTestRunsLimit()
	{
		return getConfig().isSetSavedRecentRuns() ? getConfig().getSavedRecentRuns() : 1;
	}

	public WsdlTestSuiteRunner run( StringToObjectMap context, boolean async )
	{
		return run( context, async, false );
	}

	/**
	 * Runs the enabled test cases in order; the stand-in has no break points, so disableBreakpoints changes nothing.
	 */
	public WsdlTestSuiteRunner run( StringToObjectMap context, boolean async, boolean disableBreakpoints )
	{
		WsdlTestSuiteRunner runner = new WsdlTestSuiteRunner( this, context );
		runner.start( async );
		return runner;
	}
}
