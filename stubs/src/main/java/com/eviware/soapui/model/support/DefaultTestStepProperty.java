// Stand-in for the SoapUI host core: a property of a test step, holding its value or reading it through a handler.
package com.eviware.soapui.model.support;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlString;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;

public class DefaultTestStepProperty implements TestProperty
{
	private String name;
	private final boolean isReadOnly;
	private String description;
	private PropertyHandler handler;
	private final WsdlTestStep testStep;

	public DefaultTestStepProperty( String name, boolean isReadOnly, PropertyHandler handler, WsdlTestStep testStep )
	{
		this.name = name;
		this.isReadOnly = isReadOnly;
		this.handler = handler;
		this.testStep = testStep;
	}

	public DefaultTestStepProperty( String name, WsdlTestStep testStep )
	{
		this( name, false, new SimplePropertyHandler(), testStep );
	}

	public DefaultTestStepProperty( String name, boolean isReadOnly, WsdlTestStep testStep )
	{
		this( name, isReadOnly, new SimplePropertyHandler(), testStep );
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public boolean isReadOnly()
	{
		return isReadOnly;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription( String description )
	{
		this.description = description;
	}

	public String getValue()
	{
		return handler == null ? null : handler.getValue( this );
	}

	public void setValue( String value )
	{
		if( isReadOnly() )
			throw new RuntimeException( "Trying to set read-only property [" + getName() + "]" );

		if( handler != null )
			handler.setValue( this, value );
	}

	public WsdlTestStep getTestStep()
	{
		return testStep;
	}

	public PropertyHandler getPropertyHandler()
	{
		return handler;
	}

	public void setPropertyHandler( PropertyHandler handler )
	{
		this.handler = handler;
	}

	public QName getType()
	{
		return XmlString.type.getName();
	}

	public SchemaType getSchemaType()
	{
		return XmlString.type;
	}

	public ModelItem getModelItem()
	{
		return testStep;
	}

	public String getDefaultValue()
	{
		return null;
	}

	public boolean isRequestPart()
	{
		return false;
	}

	public interface PropertyHandler
	{
		public String getValue( DefaultTestStepProperty property );

		public void setValue( DefaultTestStepProperty property, String value );
	}

	public static class PropertyHandlerAdapter implements PropertyHandler
	{
		public String getValue( DefaultTestStepProperty property )
		{
			return null;
		}

		public void setValue( DefaultTestStepProperty property, String value )
		{
		}
	}

	public static class SimplePropertyHandler implements PropertyHandler
	{
		private String value;

		public String getValue( DefaultTestStepProperty property )
		{
			return value;
		}

		public void setValue( DefaultTestStepProperty property, String value )
		{
			this.value = value;
		}
	}
}
