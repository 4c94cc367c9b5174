// Stand-in for the SoapUI host core: a test case whose steps are built by the step factories and run in order.
package com.eviware.soapui.impl.wsdl.testcase;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.TestCaseConfig;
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
	private final List<WsdlTestStep> testSteps = new ArrayList<WsdlTestStep>();
	private final List<TestRunListener> testRunListeners = new ArrayList<TestRunListener>();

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

	public WsdlTestStep getTestStepByName( String stepName )
	{
		for( WsdlTestStep step : testSteps )
			if( step.getName().equals( stepName ) )
				return step;
		return null;
	}

	public List<? extends ModelItem> getChildren()
	{
		return new ArrayList<WsdlTestStep>( testSteps );
	}

	public WsdlTestCaseRunner run( StringToObjectMap properties, boolean async )
	{
		WsdlTestCaseRunner runner = new WsdlTestCaseRunner( this, properties );
		runner.start( async );
		return runner;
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
}
