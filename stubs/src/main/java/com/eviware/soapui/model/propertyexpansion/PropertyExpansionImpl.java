// Stand-in for the SoapUI host core: a property expansion naming a property of a holder.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;

public class PropertyExpansionImpl implements PropertyExpansion
{
	private TestProperty property;
	private String xpath;

	public PropertyExpansionImpl( TestProperty property, String xpath )
	{
		this.property = property;
		this.xpath = xpath;
	}

	public TestProperty getProperty()
	{
		return property;
	}

	public void setProperty( TestProperty property )
	{
		this.property = property;
	}

	public String getXPath()
	{
		return xpath;
	}

	public void setXPath( String xpath )
	{
		this.xpath = xpath;
	}

	public String getContainerInfo()
	{
		return null;
	}

	public String toString()
	{
		ModelItem modelItem = property.getModelItem();
		String scope;
		if( modelItem instanceof Project )
			scope = PROJECT_REFERENCE;
		else if( modelItem instanceof TestSuite )
			scope = TESTSUITE_REFERENCE;
		else if( modelItem instanceof TestCase )
			scope = TESTCASE_REFERENCE;
		else if( modelItem instanceof TestStep )
			scope = modelItem.getName() + PROPERTY_SEPARATOR;
		else
			scope = GLOBAL_REFERENCE;

		return "${" + scope + property.getName() + ( xpath == null ? "" : PROPERTY_SEPARATOR + xpath ) + "}";
	}
}
