/*
 * Collects XML template properties for a model item, but only addProperty keeps any state: it
 * creates an XmlTemplateProperty bound to that model item and stores it by name. Every other
 * member returns a fixed null, false or zero, or does nothing.
 */
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * Mock property holder for templates
 * 
 *
 */

public class TemplatePropertyHolder implements MutableTestPropertyHolder 
{

	/**
	 * Sorted by name; within this class only addProperty writes it, and it is visible to the whole
	 * package.
	 */
	TreeMap<String, XmlTemplateProperty> templateProperties = new TreeMap<String, XmlTemplateProperty>();
	
	private ModelItem modelItem;

	public TemplatePropertyHolder( ModelItem modelItem )
	{
		this.modelItem = modelItem;
	}

	/**
	 * Adding a name that is already present replaces the earlier property.
	 */
	public TestProperty addProperty( String name )
	{
		XmlTemplateProperty property = new XmlTemplateProperty( modelItem );
		property.setName( name );
		templateProperties.put( name, property );
		
		return property; 
	}

	public TestProperty removeProperty( String name )
	{
		return null;
	}

	public void addTestPropertyListener( TestPropertyListener listener )
	{
	}

	public boolean renameProperty( String oldName, String newName )
	{
		return false;
	}

	public ModelItem getModelItem()
	{
		return null;
	}

	public Map<String, TestProperty> getProperties()
	{
		return null;
	}

	public String getPropertiesLabel()
	{
		return null;
	}

	public TestProperty getProperty( String name )
	{
		return null;
	}

	public TestProperty getPropertyAt( int index )
	{
		return null;
	}

	public int getPropertyCount()
	{
		return 0;
	}

	public String[] getPropertyNames()
	{
		return null;
	}

	public String getPropertyValue( String name )
	{
		return null;
	}

	public boolean hasProperty( String name )
	{
		return false;
	}

	public void removeTestPropertyListener( TestPropertyListener listener )
	{
	}

	public void setPropertyValue( String name, String text )
	{
	}

	public void moveProperty( String propertyName, int toIndex )
	{
	}

	public List<TestProperty> getPropertyList()
	{
		return null;
	}

}
