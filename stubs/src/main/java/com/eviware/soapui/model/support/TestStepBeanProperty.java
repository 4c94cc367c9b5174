// Stand-in for the SoapUI host core: a test step property backed by a bean property of an object.
package com.eviware.soapui.model.support;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

public class TestStepBeanProperty extends DefaultTestStepProperty
{
	public TestStepBeanProperty( String name, boolean isReadOnly, Object targetObject, String targetName,
			WsdlTestStep testStep )
	{
		super( name, isReadOnly, new BeanPropertyHandler( targetObject, targetName ), testStep );
	}

	private static class BeanPropertyHandler implements PropertyHandler
	{
		private final Object target;
		private final String targetName;

		public BeanPropertyHandler( Object target, String targetName )
		{
			this.target = target;
			this.targetName = targetName;
		}

		private PropertyDescriptor descriptor()
		{
			try
			{
				for( PropertyDescriptor pd : java.beans.Introspector.getBeanInfo( target.getClass() )
						.getPropertyDescriptors() )
					if( pd.getName().equals( targetName ) )
						return pd;
			}
			catch( IntrospectionException e )
			{
				SoapUI.logError( e );
			}
			return null;
		}

		public String getValue( DefaultTestStepProperty property )
		{
			PropertyDescriptor pd = descriptor();
			if( pd == null || pd.getReadMethod() == null )
				return null;
			try
			{
				Object value = pd.getReadMethod().invoke( target );
				return value == null ? null : value.toString();
			}
			catch( Exception e )
			{
				SoapUI.logError( e );
				return null;
			}
		}

		public void setValue( DefaultTestStepProperty property, String value )
		{
			PropertyDescriptor pd = descriptor();
			if( pd == null || pd.getWriteMethod() == null )
				return;
			try
			{
				Method write = pd.getWriteMethod();
				Class<?> type = write.getParameterTypes()[0];
				Object arg = value;
				if( type == int.class || type == Integer.class )
					arg = Integer.valueOf( value );
				else if( type == long.class || type == Long.class )
					arg = Long.valueOf( value );
				else if( type == boolean.class || type == Boolean.class )
					arg = Boolean.valueOf( value );
				write.invoke( target, arg );
			}
			catch( Exception e )
			{
				SoapUI.logError( e );
			}
		}
	}
}
