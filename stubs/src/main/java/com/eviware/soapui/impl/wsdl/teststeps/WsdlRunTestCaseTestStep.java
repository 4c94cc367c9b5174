// Stand-in for the SoapUI host core: the Run TestCase step, which runs another test case with the step's properties.
package com.eviware.soapui.impl.wsdl.teststeps;

import java.util.List;
import java.util.Map;

import com.eviware.soapui.config.RunTestCaseStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.types.StringToObjectMap;

public class WsdlRunTestCaseTestStep extends WsdlTestStep
{
	private final RunTestCaseStepConfig stepConfig;
	private final XmlBeansPropertiesTestPropertyHolder propertyHolder;

	public WsdlRunTestCaseTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, true, forLoadTest );
		stepConfig = ( RunTestCaseStepConfig )( config.getConfig() == null ? config.addNewConfig() : config.getConfig() )
				.changeType( RunTestCaseStepConfig.type );
		if( stepConfig.getProperties() == null )
			stepConfig.addNewProperties();
		propertyHolder = new XmlBeansPropertiesTestPropertyHolder( this, stepConfig.getProperties() );
	}

	/**
	 * Runs the target test case (found by its id in the project) with the step's properties and waits for it.
	 */
	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		WsdlTestStepResult result = new WsdlTestStepResult( this );
		WsdlTestCase target = getTargetTestCase();
		if( target == null )
		{
			result.addMessage( "Missing target test case" );
			result.setStatus( TestStepResult.TestStepStatus.FAILED );
			return result;
		}

		StringToObjectMap properties = new StringToObjectMap();
		for( TestProperty property : propertyHolder.getPropertyList() )
			properties.put( property.getName(), property.getValue() );
		WsdlTestCaseRunner runner = target.run( properties, false );
		result.setStatus( runner.waitUntilFinished() == TestRunner.Status.FINISHED ? TestStepResult.TestStepStatus.OK
				: TestStepResult.TestStepStatus.FAILED );
		return result;
	}

	/**
	 * The target test case, found by its id in the project, or null.
	 */
	public WsdlTestCase getTargetTestCase()
	{
		for( WsdlTestSuite testSuite : getProject().getTestSuiteList() )
			for( TestCase testCase : testSuite.getTestCaseList() )
				if( testCase.getId().equals( stepConfig.getTargetTestCase() ) )
					return ( WsdlTestCase )testCase;
		return null;
	}

	public void setTargetTestCase( WsdlTestCase testCase )
	{
		if( testCase != null )
			stepConfig.setTargetTestCase( testCase.getId() );
		else if( stepConfig.isSetTargetTestCase() )
			stepConfig.unsetTargetTestCase();
	}

	@Override
	public String[] getPropertyNames()
	{
		return propertyHolder.getPropertyNames();
	}

	@Override
	public void setPropertyValue( String name, String value )
	{
		propertyHolder.setPropertyValue( name, value );
	}

	@Override
	public String getPropertyValue( String name )
	{
		return propertyHolder.getPropertyValue( name );
	}

	@Override
	public TestProperty getProperty( String name )
	{
		return propertyHolder.getProperty( name );
	}

	@Override
	public Map<String, TestProperty> getProperties()
	{
		return propertyHolder.getProperties();
	}

	@Override
	public void addTestPropertyListener( TestPropertyListener listener )
	{
		propertyHolder.addTestPropertyListener( listener );
	}

	@Override
	public void removeTestPropertyListener( TestPropertyListener listener )
	{
		propertyHolder.removeTestPropertyListener( listener );
	}

	@Override
	public boolean hasProperty( String name )
	{
		return propertyHolder.hasProperty( name );
	}

	@Override
	public int getPropertyCount()
	{
		return propertyHolder.getPropertyCount();
	}

	@Override
	public List<TestProperty> getPropertyList()
	{
		return propertyHolder.getPropertyList();
	}

	@Override
	public TestProperty getPropertyAt( int index )
	{
		return propertyHolder.getPropertyAt( index );
	}
}
