/*
 * Exposes the project's report parameters as an editable property holder. It does this by
 * delegating every property operation to an XmlBeans-backed holder built on the parameters' config
 * object. Reads and edits therefore act on that config. Listeners registered here are attached to
 * the inner holder, so they see changes made through it.
 */
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.reporting.support.ReportParameters;

import java.util.List;
import java.util.Map;

public class ReportGlobalProperties implements MutableTestPropertyHolder
{
	private XmlBeansPropertiesTestPropertyHolder holder;
	private WsdlProjectPro project; 
	private ReportParameters parameters;
	
	public ReportGlobalProperties( WsdlProjectPro project )
	{
		this.project = project;
		// The parameters are fetched once at construction, and the holder stays bound to the
		// config object they return at that point.
		this.parameters = project.getReportParameters();
		if( holder == null )
			holder = new XmlBeansPropertiesTestPropertyHolder( this.project, parameters.getConfig() );
		else
			holder.resetPropertiesConfig( parameters.getConfig() );
	}


	@Override
	public TestProperty addProperty( String name )
	{
		return holder.addProperty( name );
	}

	/**
	 * The offset is passed unchanged to the holder, which decides how the property order shifts.
	 */
	public void moveProperty( String propertyName, int offset )
	{
		holder.moveProperty( propertyName, offset );
		
	}

	@Override
	public TestProperty removeProperty( String propertyName )
	{
		return holder.removeProperty( propertyName );
	}

	@Override
	public boolean renameProperty( String name, String newName )
	{
		return holder.renameProperty( name, newName );
	}

	public void addTestPropertyListener( TestPropertyListener listener )
	{
		holder.addTestPropertyListener( listener );
	}
	
	public void setDefault()
	{
		
	}


	@Override
	public ModelItem getModelItem()
	{
		// The model item comes from the holder, which was created with the project as its owner.
		return holder.getModelItem();
	}


	@Override
	public Map<String, TestProperty> getProperties()
	{
		return holder.getProperties();
	}


	@Override
	public String getPropertiesLabel()
	{
		return holder.getPropertiesLabel();
	}

	@Override
	public TestProperty getProperty( String propertyName )
	{
		return holder.getProperty( propertyName );
	}


	/**
	 * Index-based lookups use the holder's own property order, which moveProperty can change.
	 */
	public TestProperty getPropertyAt( int index )
	{
		return holder.getPropertyAt( index );
	}


	public int getPropertyCount()
	{
		return holder.getPropertyCount();
	}

	@Override
	public List<TestProperty> getPropertyList() {
		return holder.getPropertyList();
	}


	@Override
	public String[] getPropertyNames()
	{
		return holder.getPropertyNames();
	}


	@Override
	public String getPropertyValue(String name)
	{
		return holder.getPropertyValue( name );
	}


	@Override
	public boolean hasProperty(String name)
	{
		return holder.hasProperty( name );
	}


	public void removeTestPropertyListener(TestPropertyListener listener)
	{
		holder.removeTestPropertyListener( listener );
	}


	@Override
	public void setPropertyValue(String property, String value)
	{
		holder.setPropertyValue( property, value );
	}

}
