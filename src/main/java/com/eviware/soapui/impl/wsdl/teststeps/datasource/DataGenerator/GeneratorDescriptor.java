package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.PropertyTypeBasePanel;

/**
 * Describes the generator of one property: its type, its settings, how often each value is repeated, and the panel
 * that edits it (if built).
 */
public class GeneratorDescriptor
{
	private GeneratorType type;
	private AdditionalProperties properties;
	private int repetitionCount;
	private boolean repeatValues;
	private PropertyTypeBasePanel tab;

	public GeneratorType getType()
	{
		return type;
	}

	public void setType( GeneratorType type )
	{
		this.type = type;
	}

	public AdditionalProperties getProperties()
	{
		return properties;
	}

	public void setProperties( AdditionalProperties properties )
	{
		this.properties = properties;
	}

	public int getRepetitionCount()
	{
		return repetitionCount;
	}

	public void setRepetitionCount( int repetitionCount )
	{
		this.repetitionCount = repetitionCount;
	}

	public boolean isRepeatValues()
	{
		return repeatValues;
	}

	public void setRepeatValues( boolean repeatValues )
	{
		this.repeatValues = repeatValues;
	}

	public PropertyTypeBasePanel getTab()
	{
		return tab;
	}

	public void setTab( PropertyTypeBasePanel tab )
	{
		this.tab = tab;
	}
}
