package com.welvitro.ready.utils;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

/**
 * Reaching the bean properties and public methods of an object by name.
 */
public final class ReflectionUtils
{
	private ReflectionUtils()
	{
	}

	/**
	 * Calls the object's public method of that name whose parameters take the arguments.
	 */
	public static Object callMethod( Object target, String name, Object[] args ) throws Exception
	{
		for( Method method : target.getClass().getMethods() )
		{
			if( method.getName().equals( name ) && accepts( method.getParameterTypes(), args ) )
				return method.invoke( target, args );
		}
		throw new NoSuchMethodException( target.getClass().getName() + "." + name );
	}

	/**
	 * The type of the object's bean property, or null when it has no such property.
	 */
	public static Class getClassOfProperty( Object target, String name )
	{
		PropertyDescriptor property = findProperty( target, name );
		return property == null ? null : property.getPropertyType();
	}

	/**
	 * Sets the bean property; false when the object has no such writable property or setting it failed.
	 */
	public static boolean safeSetProperty( Object target, String name, Object value )
	{
		PropertyDescriptor property = findProperty( target, name );
		if( property == null || property.getWriteMethod() == null )
			return false;
		try
		{
			property.getWriteMethod().invoke( target, value );
			return true;
		}
		catch( Exception e )
		{
			return false;
		}
	}

	/**
	 * The value of the bean property, or null when the object has no such readable property or reading it failed.
	 */
	public static Object safeGetProperty( Object target, String name )
	{
		PropertyDescriptor property = findProperty( target, name );
		if( property == null || property.getReadMethod() == null )
			return null;
		try
		{
			return property.getReadMethod().invoke( target );
		}
		catch( Exception e )
		{
			return null;
		}
	}

	private static PropertyDescriptor findProperty( Object target, String name )
	{
		try
		{
			for( PropertyDescriptor property : Introspector.getBeanInfo( target.getClass() ).getPropertyDescriptors() )
			{
				if( property.getName().equals( name ) )
					return property;
			}
		}
		catch( IntrospectionException e )
		{
			return null;
		}
		return null;
	}

	private static boolean accepts( Class<?>[] parameterTypes, Object[] args )
	{
		if( parameterTypes.length != args.length )
			return false;
		for( int i = 0; i < args.length; i++ )
		{
			if( args[i] != null && !parameterTypes[i].isInstance( args[i] ) && !parameterTypes[i].isPrimitive() )
				return false;
		}
		return true;
	}
}
