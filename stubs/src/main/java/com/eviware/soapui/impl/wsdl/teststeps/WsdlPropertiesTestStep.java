// Stand-in for the SoapUI host core: the Properties step, a step that holds properties set by the user.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.PropertiesStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.util.List;
import java.util.Map;

public class WsdlPropertiesTestStep extends WsdlTestStep implements MutableTestPropertyHolder
{
	private final XmlBeansPropertiesTestPropertyHolder propertyHolder;

	public WsdlPropertiesTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, true, forLoadTest );

		PropertiesStepConfig stepConfig = ( PropertiesStepConfig )( config.getConfig() == null ? config.addNewConfig()
				: config.getConfig() ).changeType( PropertiesStepConfig.type );
		if( stepConfig.getProperties() == null )
			stepConfig.addNewProperties();

		propertyHolder = new XmlBeansPropertiesTestPropertyHolder( this, stepConfig.getProperties() );
	}

	/**
	 * Running the step does nothing: its properties are just there to be read.
	 */
	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		WsdlTestStepResult result = new WsdlTestStepResult( this );
		result.setStatus( TestStepResult.TestStepStatus.OK );
		return result;
	}

	public TestProperty addProperty( String name )
	{
		return propertyHolder.addProperty( name );
	}

	public TestProperty removeProperty( String propertyName )
	{
		return propertyHolder.removeProperty( propertyName );
	}

	public boolean renameProperty( String name, String newName )
	{
		return propertyHolder.renameProperty( name, newName );
	}

	public void moveProperty( String propertyName, int targetIndex )
	{
		propertyHolder.moveProperty( propertyName, targetIndex );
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
