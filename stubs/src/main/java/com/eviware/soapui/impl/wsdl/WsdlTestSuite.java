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

	@Override
	public void afterLoad()
	{
		super.afterLoad();
		for( WsdlTestCase testCase : testCases )
			testCase.afterLoad();
	}

	@Override
	public void beforeSave()
	{
		super.beforeSave();
		for( WsdlTestCase testCase : testCases )
			testCase.beforeSave();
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

	/**
	 * Puts a test case built from the config in the place of the test case (e.g. one reloaded from its file).
	 */
	public WsdlTestCase replace( WsdlTestCase testCase, TestCaseConfig config )
	{
		int ix = testCases.indexOf( testCase );
		if( ix < 0 || config == null )
			return null;

		getConfig().setTestCaseArray( ix, config );
		WsdlTestCase replacement = buildTestCase( getConfig().getTestCaseArray( ix ), false );
		testCases.set( ix, replacement );
		testCase.release();
		return replacement;
	}

	/**
	 * Adds a copy of the test case (from this or another suite) under the name at the index (at the end if out of
	 * range), with or without its load and security tests; with createCopy its items get new ids.
	 */
	public WsdlTestCase importTestCase( WsdlTestCase testCase, String name, int index, boolean includeLoadTests,
			boolean includeSecurityTests, boolean createCopy )
	{
		testCase.beforeSave();
		if( index < 0 || index > testCases.size() )
			index = testCases.size();
		TestCaseConfig testCaseConfig = getConfig().insertNewTestCase( index );
		testCaseConfig.set( testCase.getConfig() );
		testCaseConfig.setName( name );
		if( !includeLoadTests )
			testCaseConfig.setLoadTestArray( null );
		if( !includeSecurityTests )
			testCaseConfig.setSecurityTestArray( null );
		WsdlTestCase newTestCase = buildTestCase( testCaseConfig, false );
		if( createCopy )
			ModelSupport.createNewIds( newTestCase );
		testCases.add( index, newTestCase );
		for( TestSuiteListener listener : getTestSuiteListeners() )
			listener.testCaseAdded( newTestCase );
		return newTestCase;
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

	private java.util.Set<String> filterTagIds;
	private boolean hideFilterMatches;
	private boolean matchAllTags = true;

	/**
	 * Filters the test cases shown by their tags: those carrying all (or any) of the tags are shown, or, when
	 * hideMatches is set, all but those. Null tag ids remove the filter.
	 */
	public void setFilter( java.util.Set<String> tagIds, boolean hideMatches, boolean matchAll )
	{
		this.filterTagIds = tagIds;
		this.hideFilterMatches = hideMatches;
		this.matchAllTags = matchAll;
	}

	public void resetFilter()
	{
		setFilter( null, false, true );
	}

	/**
	 * The test cases that pass the tag filter, in order.
	 */
	public List<WsdlTestCase> getFilteredTestCaseList()
	{
		List<WsdlTestCase> result = new ArrayList<WsdlTestCase>();
		for( WsdlTestCase testCase : testCases )
		{
			if( filterTagIds == null || matchesFilter( testCase ) != hideFilterMatches )
				result.add( testCase );
		}
		return result;
	}

	private boolean matchesFilter( WsdlTestCase testCase )
	{
		java.util.Set<String> assigned = testCase.getTagIds();
		if( matchAllTags )
			return assigned.containsAll( filterTagIds );
		for( String tagId : filterTagIds )
		{
			if( assigned.contains( tagId ) )
				return true;
		}
		return false;
	}

	public TestSuiteRunType getRunType()
	{
		return getConfig().isSetRunType() ? TestSuiteRunType.valueOf( getConfig().getRunType() )
				: TestSuiteRunType.SEQUENTIAL;
	}

	public void setRunType( TestSuiteRunType runType )
	{
		TestSuiteRunType old = getRunType();
		getConfig().setRunType( runType.name() );
		notifyPropertyChanged( "runType", old, runType );
	}

	public int getEnabledTestCaseCount()
	{
		int count = 0;
		for( WsdlTestCase testCase : testCases )
		{
			if( !testCase.isDisabled() )
				count++ ;
		}
		return count;
	}

	public String getSetupScript()
	{
		return getConfig().isSetSetupScript() ? getConfig().getSetupScript().getStringValue() : null;
	}

	public void setSetupScript( String script )
	{
		String old = getSetupScript();
		if( !getConfig().isSetSetupScript() )
			getConfig().addNewSetupScript();
		getConfig().getSetupScript().setStringValue( script );
		notifyPropertyChanged( "setupScript", old, script );
	}

	public String getTearDownScript()
	{
		return getConfig().isSetTearDownScript() ? getConfig().getTearDownScript().getStringValue() : null;
	}

	public void setTearDownScript( String script )
	{
		String old = getTearDownScript();
		if( !getConfig().isSetTearDownScript() )
			getConfig().addNewTearDownScript();
		getConfig().getTearDownScript().setStringValue( script );
		notifyPropertyChanged( "tearDownScript", old, script );
	}

	/**
	 * Runs the setup script with the variables log, context, runner and testSuite; nothing when there is none.
	 */
	public Object runSetupScript( com.eviware.soapui.model.testsuite.TestSuiteRunContext runContext,
			com.eviware.soapui.model.testsuite.TestSuiteRunner runner ) throws Exception
	{
		return runScript( getSetupScript(), "testSuite", runContext, runner );
	}

	/**
	 * Runs the teardown script with the variables log, context, runner and testSuite; nothing when there is none.
	 */
	public Object runTearDownScript( com.eviware.soapui.model.testsuite.TestSuiteRunContext runContext,
			com.eviware.soapui.model.testsuite.TestSuiteRunner runner ) throws Exception
	{
		return runScript( getTearDownScript(), "testSuite", runContext, runner );
	}
}
