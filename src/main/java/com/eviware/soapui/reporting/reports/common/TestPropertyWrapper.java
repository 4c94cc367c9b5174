/*
 * Flattens a test property into four string bean fields for report columns, each with a getter and
 * setter.
 */
package com.eviware.soapui.reporting.reports.common;

import com.eviware.soapui.model.testsuite.TestProperty;

public class TestPropertyWrapper
{
	/**
	 * The constructor replaces every N/A default, including with null values taken from the
	 * property.
	 */
	private String property = "N/A";
	private String value = "N/A";
	private String type = "N/A";
	private String description = "N/A";

	public TestPropertyWrapper( TestProperty testProperty )
	{
		property = testProperty.getName();
		value = testProperty.getValue();
		// getType must not return null here, since toString is called on it directly.
		type = testProperty.getType().toString();
		description = testProperty.getDescription();
	}

	public String getType()
	{
		return type;
	}

	public void setType( String type )
	{
		this.type = type;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription( String description )
	{
		this.description = description;
	}

	public void setProperty( String property )
	{
		this.property = property;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue( String value )
	{
		this.value = value;
	}


	public String getProperty()
	{
		return property;
	}
}
