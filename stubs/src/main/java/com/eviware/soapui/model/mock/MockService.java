// Stand-in for the SoapUI host core: a mock service (virt) of a project that runs over HTTP.
package com.eviware.soapui.model.mock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

public interface MockService<MockOperationType extends MockOperation, Dispatcher extends GenericMockDispatcher> extends
		GenericMockService<MockOperationType, Dispatcher>, TestModelItem
{
	public void addMockRunListener( MockRunListener listener );

	public void removeMockRunListener( MockRunListener listener );

	/**
	 * The interfaces of the operations this mock service mocks.
	 */
	public default Set<Interface> getUsedInterfaces()
	{
		Set<Interface> interfaces = new LinkedHashSet<Interface>();
		for( int i = 0; i < getMockOperationCount(); i++ )
		{
			Operation operation = getMockOperationAt( i ).getOperation();
			if( operation != null && operation.getInterface() != null )
				interfaces.add( operation.getInterface() );
		}
		return interfaces;
	}

	public default int getMockOperationCount()
	{
		return getMockOperationList().size();
	}

	public default MockOperation getMockOperationAt( int index )
	{
		return getMockOperationList().get( index );
	}

	/*
	 * The property holder side, read through getPropertyNames() and getProperty(); a stand-in service's properties
	 * never change, so there is nothing to tell listeners.
	 */
	public default void setPropertyValue( String name, String value )
	{
		TestProperty property = getProperty( name );
		if( property != null )
			property.setValue( value );
	}

	public default String getPropertyValue( String name )
	{
		TestProperty property = getProperty( name );
		return property == null ? null : property.getValue();
	}

	public default Map<String, TestProperty> getProperties()
	{
		Map<String, TestProperty> result = new LinkedHashMap<String, TestProperty>();
		for( String name : getPropertyNames() )
			result.put( name, getProperty( name ) );
		return result;
	}

	public default void addTestPropertyListener( TestPropertyListener listener )
	{
	}

	public default void removeTestPropertyListener( TestPropertyListener listener )
	{
	}

	public default boolean hasProperty( String name )
	{
		return getProperty( name ) != null;
	}

	public default int getPropertyCount()
	{
		return getPropertyNames().length;
	}

	public default List<TestProperty> getPropertyList()
	{
		return new ArrayList<TestProperty>( getProperties().values() );
	}

	public default TestProperty getPropertyAt( int index )
	{
		return getPropertyList().get( index );
	}

	public default String getPropertiesLabel()
	{
		return "Custom Properties";
	}
}
