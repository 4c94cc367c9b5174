// Stand-in for the SoapUI host core: the parameters of a REST resource, method or request, held in memory in order.
package com.eviware.soapui.impl.rest.support;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;

import com.eviware.soapui.config.RestParameterConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

public class DefaultRestParamsPropertyHolder implements RestParamsPropertyHolder
{
	private static final QName XS_STRING = new QName( "http://www.w3.org/2001/XMLSchema", "string" );

	private final ModelItem modelItem;
	private final List<Param> params = new ArrayList<Param>();
	private final List<TestPropertyListener> listeners = new ArrayList<TestPropertyListener>();

	public DefaultRestParamsPropertyHolder( ModelItem modelItem )
	{
		this.modelItem = modelItem;
	}

	public int getPropertyCount()
	{
		return params.size();
	}

	public RestParamProperty getPropertyAt( int index )
	{
		return params.get( index );
	}

	public RestParamProperty getProperty( String name )
	{
		for( Param param : params )
			if( param.getName().equals( name ) )
				return param;
		return null;
	}

	public RestParamProperty addProperty( String name )
	{
		RestParamProperty existing = getProperty( name );
		if( existing != null )
			return existing;

		Param param = new Param( name );
		params.add( param );
		for( TestPropertyListener listener : new ArrayList<TestPropertyListener>( listeners ) )
			listener.propertyAdded( name );
		return param;
	}

	public RestParamProperty removeProperty( String name )
	{
		Param param = ( Param )getProperty( name );
		if( param != null )
		{
			params.remove( param );
			for( TestPropertyListener listener : new ArrayList<TestPropertyListener>( listeners ) )
				listener.propertyRemoved( name );
		}
		return param;
	}

	/**
	 * Adds copies of the other holder's parameters (style, type, values...).
	 */
	public void addParameters( RestParamsPropertyHolder other )
	{
		for( int i = 0; i < other.getPropertyCount(); i++ )
		{
			RestParamProperty source = other.getPropertyAt( i );
			RestParamProperty copy = addProperty( source.getName() );
			copy.setStyle( source.getStyle() );
			copy.setType( source.getType() );
			copy.setDescription( source.getDescription() );
			copy.setRequired( source.getRequired() );
			copy.setDefaultValue( source.getDefaultValue() );
			copy.setValue( source.getValue() );
		}
	}

	/**
	 * Adds the saved parameters (name, style, required, default and value).
	 */
	public void loadParameters( List<RestParameterConfig> configs )
	{
		for( RestParameterConfig config : configs )
		{
			RestParamProperty param = addProperty( config.getName() );
			if( config.getStyle() != null )
				param.setStyle( ParameterStyle.valueOf( config.getStyle() ) );
			param.setRequired( config.getRequired() );
			param.setDefaultValue( config.getDefault() );
			param.setValue( config.getValue() );
		}
	}

	/**
	 * Writes each parameter into a config the factory adds.
	 */
	public void saveParameters( Supplier<RestParameterConfig> factory )
	{
		for( Param param : params )
		{
			RestParameterConfig config = factory.get();
			config.setName( param.getName() );
			config.setStyle( param.getStyle().name() );
			config.setRequired( param.getRequired() );
			if( param.getDefaultValue() != null )
				config.setDefault( param.getDefaultValue() );
			if( param.getValue() != null )
				config.setValue( param.getValue() );
		}
	}

	public void addTestPropertyListener( TestPropertyListener listener )
	{
		listeners.add( listener );
	}

	public void removeTestPropertyListener( TestPropertyListener listener )
	{
		listeners.remove( listener );
	}

	private class Param implements RestParamProperty
	{
		private final String name;
		private String value;
		private String defaultValue;
		private String description;
		private boolean required;
		private QName type = XS_STRING;
		private ParameterStyle style = ParameterStyle.QUERY;

		Param( String name )
		{
			this.name = name;
		}

		public String getName()
		{
			return name;
		}

		public String getValue()
		{
			return value == null ? defaultValue : value;
		}

		public void setValue( String value )
		{
			String old = getValue();
			this.value = value;
			for( TestPropertyListener listener : new ArrayList<TestPropertyListener>( listeners ) )
				listener.propertyValueChanged( name, old, value );
		}

		public String getDefaultValue()
		{
			return defaultValue;
		}

		public void setDefaultValue( String defaultValue )
		{
			this.defaultValue = defaultValue;
		}

		public String getDescription()
		{
			return description;
		}

		public void setDescription( String description )
		{
			this.description = description;
		}

		public boolean getRequired()
		{
			return required;
		}

		public void setRequired( boolean required )
		{
			this.required = required;
		}

		public QName getType()
		{
			return type;
		}

		public void setType( QName type )
		{
			this.type = type;
		}

		public ParameterStyle getStyle()
		{
			return style;
		}

		public void setStyle( ParameterStyle style )
		{
			this.style = style;
		}

		public String[] getOptions()
		{
			return new String[0];
		}

		public boolean isReadOnly()
		{
			return false;
		}

		public ModelItem getModelItem()
		{
			return modelItem;
		}

		public boolean isRequestPart()
		{
			return false;
		}

		public SchemaType getSchemaType()
		{
			return XmlBeans.getBuiltinTypeSystem().findType( type );
		}
	}
}
