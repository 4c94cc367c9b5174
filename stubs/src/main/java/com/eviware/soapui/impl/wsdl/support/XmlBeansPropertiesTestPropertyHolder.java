// Stand-in for the SoapUI host core: properties held in a PropertiesTypeConfig.
package com.eviware.soapui.impl.wsdl.support;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlString;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

public class XmlBeansPropertiesTestPropertyHolder implements MutableTestPropertyHolder
{
	private final ModelItem modelItem;
	private PropertiesTypeConfig config;
	private final List<PropertiesStepProperty> properties = new ArrayList<PropertiesStepProperty>();
	private final List<TestPropertyListener> listeners = new ArrayList<TestPropertyListener>();
	private String propertiesLabel = "Test Properties";

	public XmlBeansPropertiesTestPropertyHolder( ModelItem modelItem, PropertiesTypeConfig config )
	{
		this.modelItem = modelItem;
		resetPropertiesConfig( config );
	}

	public void resetPropertiesConfig( PropertiesTypeConfig config )
	{
		this.config = config;
		properties.clear();
		for( PropertyConfig propertyConfig : config.getPropertyList() )
			properties.add( new PropertiesStepProperty( propertyConfig ) );
	}

	public PropertiesTypeConfig getConfig()
	{
		return config;
	}

	public TestProperty addProperty( String name )
	{
		PropertyConfig propertyConfig = config.addNewProperty();
		propertyConfig.setName( name );
		PropertiesStepProperty property = new PropertiesStepProperty( propertyConfig );
		properties.add( property );
		for( TestPropertyListener listener : listenersCopy() )
			listener.propertyAdded( name );
		return property;
	}

	public TestProperty removeProperty( String propertyName )
	{
		PropertiesStepProperty property = find( propertyName );
		if( property == null )
			return null;

		int index = properties.indexOf( property );
		properties.remove( index );
		config.removeProperty( index );
		for( TestPropertyListener listener : listenersCopy() )
			listener.propertyRemoved( property.getName() );
		return property;
	}

	public boolean renameProperty( String name, String newName )
	{
		PropertiesStepProperty property = find( name );
		if( property == null || find( newName ) != null )
			return false;

		property.config.setName( newName );
		for( TestPropertyListener listener : listenersCopy() )
			listener.propertyRenamed( name, newName );
		return true;
	}

	public void moveProperty( String propertyName, int targetIndex )
	{
		PropertiesStepProperty property = find( propertyName );
		if( property == null )
			return;

		int ix = properties.indexOf( property );
		if( ix == targetIndex || targetIndex < 0 || targetIndex >= properties.size() )
			return;

		String name = property.getName();
		String value = property.getValue();
		config.removeProperty( ix );
		PropertyConfig newConfig = config.insertNewProperty( targetIndex );
		newConfig.setName( name );
		if( value != null )
			newConfig.setValue( value );
		property.config = newConfig;

		properties.remove( ix );
		properties.add( targetIndex, property );

		for( TestPropertyListener listener : listenersCopy() )
			listener.propertyMoved( name, ix, targetIndex );
	}

	private PropertiesStepProperty find( String name )
	{
		for( PropertiesStepProperty property : properties )
			if( property.getName().equalsIgnoreCase( name ) )
				return property;
		return null;
	}

	/**
	 * Tells the listeners that the value of the named property changed.
	 */
	public void firePropertyValueChanged( String name, String oldValue, String newValue )
	{
		for( TestPropertyListener listener : listenersCopy() )
			listener.propertyValueChanged( name, oldValue, newValue );
	}

	private List<TestPropertyListener> listenersCopy()
	{
		return new ArrayList<TestPropertyListener>( listeners );
	}

	/**
	 * The expansions in the values of the properties.
	 */
	public PropertyExpansion[] getPropertyExpansions()
	{
		List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
		for( TestProperty property : getPropertyList() )
			result.addAll( PropertyExpansionUtils.extractPropertyExpansions( modelItem, property, "value" ) );
		return result.toArray( new PropertyExpansion[result.size()] );
	}

	public String[] getPropertyNames()
	{
		String[] names = new String[properties.size()];
		for( int c = 0; c < names.length; c++ )
			names[c] = properties.get( c ).getName();
		return names;
	}

	public void setPropertyValue( String name, String value )
	{
		TestProperty property = getProperty( name );
		if( property == null )
			property = addProperty( name );
		property.setValue( value );
	}

	public String getPropertyValue( String name )
	{
		TestProperty property = getProperty( name );
		return property == null ? null : property.getValue();
	}

	public TestProperty getProperty( String name )
	{
		return find( name );
	}

	public Map<String, TestProperty> getProperties()
	{
		Map<String, TestProperty> result = new LinkedHashMap<String, TestProperty>();
		for( PropertiesStepProperty property : properties )
			result.put( property.getName(), property );
		return result;
	}

	public void addTestPropertyListener( TestPropertyListener listener )
	{
		listeners.add( listener );
	}

	public void removeTestPropertyListener( TestPropertyListener listener )
	{
		listeners.remove( listener );
	}

	public boolean hasProperty( String name )
	{
		return find( name ) != null;
	}

	public ModelItem getModelItem()
	{
		return modelItem;
	}

	public int getPropertyCount()
	{
		return properties.size();
	}

	public List<TestProperty> getPropertyList()
	{
		return new ArrayList<TestProperty>( properties );
	}

	public TestProperty getPropertyAt( int index )
	{
		return properties.get( index );
	}

	public String getPropertiesLabel()
	{
		return propertiesLabel;
	}

	public void setPropertiesLabel( String propertiesLabel )
	{
		this.propertiesLabel = propertiesLabel;
	}

	public class PropertiesStepProperty implements com.eviware.soapui.model.testsuite.RenameableTestProperty
	{
		private PropertyConfig config;

		public PropertiesStepProperty( PropertyConfig config )
		{
			this.config = config;
		}

		public void setName( String name )
		{
			renameProperty( getName(), name );
		}

		public String getName()
		{
			return config.getName();
		}

		public String getDescription()
		{
			return null;
		}

		public String getValue()
		{
			return config.getValue();
		}

		public void setValue( String value )
		{
			String old = getValue();
			config.setValue( value );
			for( TestPropertyListener listener : listenersCopy() )
				listener.propertyValueChanged( getName(), old, value );
		}

		public boolean isReadOnly()
		{
			return false;
		}

		public QName getType()
		{
			return XmlString.type.getName();
		}

		public ModelItem getModelItem()
		{
			return modelItem;
		}

		public String getDefaultValue()
		{
			return null;
		}

		public boolean isRequestPart()
		{
			return false;
		}

		public SchemaType getSchemaType()
		{
			return XmlString.type;
		}
	}
}
