// Stand-in for the SoapUI host core: a test case whose steps are built by the step factories and run in order.
package com.eviware.soapui.impl.wsdl.testcase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.SecurityTestConfig;
import com.eviware.soapui.config.LoadTestConfig;
import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.AbstractTestPropertyHolderWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuiteListener;
import com.eviware.soapui.support.types.StringToObjectMap;

public class WsdlTestCase extends AbstractTestPropertyHolderWsdlModelItem<TestCaseConfig> implements TestCase
{
	private final WsdlTestSuite testSuite;
	private final boolean forLoadTest;
	private List<WsdlLoadTest> loadTests;
	private final List<WsdlTestStep> testSteps = new ArrayList<WsdlTestStep>();
	private final List<TestRunListener> testRunListeners = new ArrayList<TestRunListener>();
	private List<SecurityTest> securityTests;

	public WsdlTestCase( WsdlTestSuite testSuite, TestCaseConfig config, boolean forLoadTest )
	{
		super( config, testSuite, "/testCase.png" );
		this.testSuite = testSuite;
		this.forLoadTest = forLoadTest;

		if( !config.isSetProperties() )
			config.addNewProperties();
		setPropertiesConfig( config.getProperties() );

		for( TestStepConfig stepConfig : config.getTestStepList() )
		{
			WsdlTestStep step = createTestStep( stepConfig );
			if( step != null )
				testSteps.add( step );
		}

		for( TestRunListener listener : SoapUI.getListenerRegistry().getListeners( TestRunListener.class ) )
			addTestRunListener( listener );
	}

	private WsdlTestStep createTestStep( TestStepConfig stepConfig )
	{
		WsdlTestStepFactory factory = WsdlTestStepRegistry.getInstance().getFactory( stepConfig.getType() );
		if( factory == null )
		{
			SoapUI.log.error( "Missing factory for test step type [" + stepConfig.getType() + "]" );
			return null;
		}

		if( !stepConfig.isSetId() )
			stepConfig.setId( ModelSupport.generateModelItemID() );

		return factory.buildTestStep( this, stepConfig, forLoadTest );
	}

	@Override
	public void afterLoad()
	{
		super.afterLoad();
		for( WsdlTestStep step : testSteps )
			step.afterLoad();
	}

	@Override
	public void beforeSave()
	{
		super.beforeSave();
		for( WsdlTestStep step : testSteps )
			step.beforeSave();
	}

	public WsdlTestSuite getTestSuite()
	{
		return testSuite;
	}

	public WsdlProject getProject()
	{
		return testSuite.getProject();
	}

	public boolean isForLoadTest()
	{
		return forLoadTest;
	}

	public boolean getFailOnError()
	{
		return !getConfig().isSetFailOnError() || getConfig().getFailOnError();
	}

	public void setFailOnError( boolean failOnError )
	{
		getConfig().setFailOnError( failOnError );
	}

	/**
	 * Adds a step of the given type, with the config its factory creates.
	 */
	public WsdlTestStep addTestStep( String type, String name )
	{
		return insertTestStep( type, name, -1 );
	}

	/**
	 * Inserts a new step of the type, made by its factory, at the index (at the end if the index is out of range).
	 */
	public WsdlTestStep insertTestStep( String type, String name, int index )
	{
		WsdlTestStepFactory factory = WsdlTestStepRegistry.getInstance().getFactory( type );
		if( factory == null )
			return null;

		TestStepConfig stepConfig = factory.createNewTestStep( this, name );
		return stepConfig == null ? null : insertTestStep( stepConfig, index );
	}

	public WsdlTestStep addTestStep( TestStepConfig stepConfig )
	{
		return insertTestStep( stepConfig, -1 );
	}

	public WsdlTestStep insertTestStep( TestStepConfig stepConfig, int index )
	{
		if( index < 0 || index > testSteps.size() )
			index = testSteps.size();

		TestStepConfig newConfig = getConfig().insertNewTestStep( index );
		newConfig.set( stepConfig );

		WsdlTestStep step = createTestStep( newConfig );
		if( step == null )
		{
			getConfig().removeTestStep( index );
			return null;
		}

		testSteps.add( index, step );
		step.afterLoad();

		for( TestSuiteListener listener : testSuite.getTestSuiteListeners() )
			listener.testStepAdded( step, index );

		return step;
	}

	/**
	 * Adds a copy of the step (from this or another test case) under the name at the index (at the end if out of
	 * range); with createCopy it gets a new id.
	 */
	public WsdlTestStep importTestStep( WsdlTestStep testStep, String name, int index, boolean createCopy )
	{
		testStep.beforeSave();
		TestStepConfig copy = ( TestStepConfig )testStep.getConfig().copy();
		copy.setName( name );
		if( createCopy )
			copy.setId( ModelSupport.generateModelItemID() );
		WsdlTestStep newStep = insertTestStep( copy, index );
		if( newStep != null )
			newStep.afterCopy( getTestSuite(), testStep.getTestCase() );
		return newStep;
	}

	/**
	 * Adds copies of the steps of the source test case, in order, from the index on (at the end if out of range).
	 */
	public WsdlTestStep[] importTestSteps( WsdlTestCase sourceTestCase, WsdlTestStep[] testSteps, int index,
			boolean createCopies )
	{
		WsdlTestStep[] result = new WsdlTestStep[testSteps.length];
		for( int c = 0; c < testSteps.length; c++ )
			result[c] = importTestStep( testSteps[c], testSteps[c].getName(), index < 0 ? -1 : index + c, createCopies );
		return result;
	}

	public void removeTestStep( WsdlTestStep step )
	{
		int ix = testSteps.indexOf( step );
		if( ix < 0 )
			return;

		testSteps.remove( ix );
		getConfig().removeTestStep( ix );

		for( TestSuiteListener listener : testSuite.getTestSuiteListeners() )
			listener.testStepRemoved( step, ix );

		step.release();
	}

	public WsdlTestStep getTestStepAt( int index )
	{
		return testSteps.get( index );
	}

	public int getIndexOfTestStep( TestStep testStep )
	{
		return testSteps.indexOf( testStep );
	}

	public int getTestStepCount()
	{
		return testSteps.size();
	}

	/**
	 * The number of load tests saved with this test case.
	 */
	public int getLoadTestCount()
	{
		return getConfig().sizeOfLoadTestArray();
	}

	/**
	 * The load tests saved with this test case, built from its configuration when first asked for.
	 */
	public List<WsdlLoadTest> getLoadTestList()
	{
		if( loadTests == null )
		{
			loadTests = new ArrayList<WsdlLoadTest>();
			for( LoadTestConfig loadTestConfig : getConfig().getLoadTestList() )
				loadTests.add( buildLoadTest( loadTestConfig ) );
		}
		return new ArrayList<WsdlLoadTest>( loadTests );
	}

	public WsdlLoadTest buildLoadTest( LoadTestConfig config )
	{
		return new WsdlLoadTest( this, config );
	}

	/**
	 * Adds a load test of the name, built from a new config, and tells the suite's listeners.
	 */
	public WsdlLoadTest addNewLoadTest( String name )
	{
		getLoadTestList();
		LoadTestConfig config = getConfig().addNewLoadTest();
		config.setName( name );
		config.setId( ModelSupport.generateModelItemID() );
		WsdlLoadTest loadTest = buildLoadTest( config );
		loadTests.add( loadTest );
		for( TestSuiteListener listener : testSuite.getTestSuiteListeners() )
			listener.loadTestAdded( loadTest );
		return loadTest;
	}

	/**
	 * Removes the load test and its config, and tells the suite's listeners.
	 */
	public void removeLoadTest( WsdlLoadTest loadTest )
	{
		int ix = getLoadTestList().indexOf( loadTest );
		if( ix < 0 )
			return;
		loadTests.remove( ix );
		getConfig().removeLoadTest( ix );
		for( TestSuiteListener listener : testSuite.getTestSuiteListeners() )
			listener.loadTestRemoved( loadTest );
		loadTest.release();
	}

	public List<TestStep> getTestStepList()
	{
		return new ArrayList<TestStep>( testSteps );
	}

	@SuppressWarnings( "unchecked" )
	public <T extends TestStep> List<T> getTestStepsOfType( Class<T> stepType )
	{
		List<T> result = new ArrayList<T>();
		for( WsdlTestStep step : testSteps )
			if( stepType.isInstance( step ) )
				result.add( ( T )step );
		return result;
	}

	/**
	 * The nearest step before the given one that is of the given type, or null.
	 */
	@SuppressWarnings( "unchecked" )
	public <T extends TestStep> T findPreviousStepOfType( TestStep startStep, Class<T> stepType )
	{
		for( int ix = testSteps.indexOf( startStep ) - 1; ix >= 0; ix-- )
			if( stepType.isInstance( testSteps.get( ix ) ) )
				return ( T )testSteps.get( ix );
		return null;
	}

	public int getTestStepIndexByName( String stepName )
	{
		return testSteps.indexOf( getTestStepByName( stepName ) );
	}

	/**
	 * Moves the step at the index by the offset (negative: up), in the steps and in the config.
	 */
	public void moveTestStep( int index, int offset )
	{
		int newIndex = index + offset;
		if( offset == 0 || index < 0 || index >= testSteps.size() || newIndex < 0 || newIndex >= testSteps.size() )
			return;

		WsdlTestStep step = testSteps.remove( index );
		TestStepConfig config = ( TestStepConfig )getConfig().getTestStepArray( index ).copy();
		getConfig().removeTestStep( index );
		testSteps.add( newIndex, step );
		TestStepConfig newConfig = getConfig().insertNewTestStep( newIndex );
		newConfig.set( config );
		step.resetConfigOnMove( newConfig );
	}

	public WsdlTestStep getTestStepByName( String stepName )
	{
		for( WsdlTestStep step : testSteps )
			if( step.getName().equals( stepName ) )
				return step;
		return null;
	}

	/**
	 * The steps, then the load tests and the security tests.
	 */
	public List<? extends ModelItem> getChildren()
	{
		List<ModelItem> children = new ArrayList<ModelItem>( testSteps );
		children.addAll( getLoadTestList() );
		children.addAll( getSecurityTestList() );
		return children;
	}

	public WsdlTestCaseRunner run( StringToObjectMap properties, boolean async )
	{
		return run( properties, async, false );
	}

	/**
	 * Runs the steps in order; the stand-in runner has no break points, so disableBreakpoints changes nothing.
	 */
	public WsdlTestCaseRunner run( StringToObjectMap properties, boolean async, boolean disableBreakpoints )
	{
		WsdlTestCaseRunner runner = new WsdlTestCaseRunner( this, properties );
		runner.start( async );
		return runner;
	}

	public void addAsFirstTestRunListener( TestRunListener listener )
	{
		testRunListeners.add( 0, listener );
	}

	/**
	 * How many of the latest runs the test case keeps in its history.
	 */
	public int getSavedRecentTestRunsLimit()
	{
		return getConfig().isSetSavedRecentRuns() ? getConfig().getSavedRecentRuns() : 1;
	}

	/**
	 * The steps by name.
	 */
	public Map<String, TestStep> getTestSteps()
	{
		Map<String, TestStep> result = new LinkedHashMap<String, TestStep>();
		for( WsdlTestStep step : testSteps )
			result.put( step.getName(), step );
		return result;
	}

	/**
	 * Whether the step needs a virtual service running; no host step does.
	 */
	protected boolean isServiceVDependent( TestStep testStep )
	{
		return false;
	}

	/**
	 * Points the test case at the config it got after being moved, without rebuilding anything.
	 */
	public void resetConfigOnMove( TestCaseConfig config )
	{
		setConfig( config );
	}

	public SecurityTest buildSecurityTest( SecurityTestConfig config )
	{
		return new SecurityTest( this, config );
	}

	public int getSecurityTestCount()
	{
		return getSecurityTestList().size();
	}

	public List<SecurityTest> getSecurityTestList()
	{
		if( securityTests == null )
			securityTests = getProject().loadSecurityTests( this );
		return new ArrayList<SecurityTest>( securityTests );
	}

	public SecurityTest addNewSecurityTest( String name )
	{
		getSecurityTestList();
		SecurityTestConfig config = getProject().addNewSecurityTest( this );
		config.setName( name );
		config.setTestCaseId( getId() );
		SecurityTest securityTest = buildSecurityTest( config );
		securityTests.add( securityTest );
		for( TestSuiteListener listener : testSuite.getTestSuiteListeners() )
			listener.securityTestAdded( securityTest );
		return securityTest;
	}

	public void removeAllSecurityTests()
	{
		for( SecurityTest securityTest : getSecurityTestList() )
			getProject().removeSecurityTest( securityTest.getConfig() );
		securityTests.clear();
	}

	public void addTestRunListener( TestRunListener listener )
	{
		testRunListeners.add( listener );
	}

	public void removeTestRunListener( TestRunListener listener )
	{
		testRunListeners.remove( listener );
	}

	public TestRunListener[] getTestRunListeners()
	{
		return testRunListeners.toArray( new TestRunListener[testRunListeners.size()] );
	}

	public boolean isDisabled()
	{
		return getConfig().getDisabled();
	}

	public String getLabel()
	{
		return isDisabled() ? getName() + " (disabled)" : getName();
	}

	@Override
	public void release()
	{
		for( WsdlTestStep step : testSteps )
			step.release();
		super.release();
	}

	/**
	 * The ids of the project tags assigned to this test case.
	 */
	public java.util.Set<String> getTagIds()
	{
		return new java.util.LinkedHashSet<String>( getConfig().getTagIdList() );
	}

	public boolean isTagAssigned( String tagId )
	{
		return getConfig().getTagIdList().contains( tagId );
	}

	public void assignTag( String tagId )
	{
		if( !isTagAssigned( tagId ) )
			getConfig().addTagId( tagId );
	}

	public void removeTag( String tagId )
	{
		int index = getConfig().getTagIdList().indexOf( tagId );
		if( index >= 0 )
			getConfig().removeTagId( index );
	}
}
