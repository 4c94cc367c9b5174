// Stand-in for the SoapUI host core: a config-backed model item that holds custom properties.
package com.eviware.soapui.impl.wsdl;

import java.util.List;
import java.util.Map;

import org.apache.xmlbeans.XmlObject;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

public abstract class AbstractTestPropertyHolderWsdlModelItem<T extends XmlObject> extends AbstractWsdlModelItem<T>
		implements MutableTestPropertyHolder
{
	private XmlBeansPropertiesTestPropertyHolder propertyHolder;

	protected AbstractTestPropertyHolderWsdlModelItem( T config, ModelItem parent, String icon )
	{
		super( config, parent, icon );
	}

	protected void setPropertiesConfig( PropertiesTypeConfig config )
	{
		if( propertyHolder == null )
			propertyHolder = new XmlBeansPropertiesTestPropertyHolder( this, config );
		else
			propertyHolder.resetPropertiesConfig( config );
	}

	/**
	 * Tells the property listeners that the value of the named property changed.
	 */
	protected void firePropertyValueChanged( String name, String oldValue, String newValue )
	{
		propertyHolder.firePropertyValueChanged( name, oldValue, newValue );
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

	public String[] getPropertyNames()
	{
		return propertyHolder.getPropertyNames();
	}

	public void setPropertyValue( String name, String value )
	{
		propertyHolder.setPropertyValue( name, value );
	}

	public String getPropertyValue( String name )
	{
		return propertyHolder.getPropertyValue( name );
	}

	public TestProperty getProperty( String name )
	{
		return propertyHolder.getProperty( name );
	}

	public Map<String, TestProperty> getProperties()
	{
		return propertyHolder.getProperties();
	}

	public void addTestPropertyListener( TestPropertyListener listener )
	{
		propertyHolder.addTestPropertyListener( listener );
	}

	public void removeTestPropertyListener( TestPropertyListener listener )
	{
		propertyHolder.removeTestPropertyListener( listener );
	}

	public boolean hasProperty( String name )
	{
		return propertyHolder.hasProperty( name );
	}

	public ModelItem getModelItem()
	{
		return this;
	}

	public int getPropertyCount()
	{
		return propertyHolder.getPropertyCount();
	}

	public List<TestProperty> getPropertyList()
	{
		return propertyHolder.getPropertyList();
	}

	public TestProperty getPropertyAt( int index )
	{
		return propertyHolder.getPropertyAt( index );
	}

	public String getPropertiesLabel()
	{
		return "Custom Properties";
	}
}
