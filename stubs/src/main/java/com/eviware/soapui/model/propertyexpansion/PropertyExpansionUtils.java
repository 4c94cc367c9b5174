// Stand-in for the SoapUI host core: finds the property expansions in bean properties, holds the global properties.
package com.eviware.soapui.model.propertyexpansion;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestSuite;

public class PropertyExpansionUtils
{
	private static XmlBeansPropertiesTestPropertyHolder globalProperties;

	/**
	 * A context with no model item: expansions in it read the global properties.
	 */
	public static class GlobalPropertyExpansionContext extends DefaultPropertyExpansionContext
	{
		public GlobalPropertyExpansionContext()
		{
			super( null );
		}
	}

	public static synchronized MutableTestPropertyHolder getGlobalProperties()
	{
		if( globalProperties == null )
			globalProperties = new XmlBeansPropertiesTestPropertyHolder( null, PropertiesTypeConfig.Factory.newInstance() );
		return globalProperties;
	}

	/**
	 * The expansions in the string value of the bean property of target, for the properties they name that exist.
	 */
	public static List<PropertyExpansion> extractPropertyExpansions( ModelItem modelItem, Object target,
			String propertyName )
	{
		return extractPropertyExpansions( modelItem, target, propertyName, readBeanProperty( target, propertyName ) );
	}

	/**
	 * The expansions in the value, which the target holds as the named property.
	 */
	static List<PropertyExpansion> extractPropertyExpansions( ModelItem modelItem, Object target, String propertyName,
			String value )
	{
		List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
		if( value == null )
			return result;

		int pos = 0;
		int start;
		while( ( start = value.indexOf( "${", pos ) ) >= 0 )
		{
			int end = value.indexOf( '}', start );
			if( end < 0 )
				break;

			String expansion = value.substring( start + 2, end );
			pos = end + 1;

			TestProperty property = findProperty( modelItem, expansion );
			if( property != null )
			{
				String[] parts = splitExpansion( expansion );
				result.add( new MutablePropertyExpansionImpl( property, parts[2], target, propertyName ) );
			}
		}
		return result;
	}

	private static String readBeanProperty( Object target, String propertyName )
	{
		try
		{
			for( PropertyDescriptor descriptor : Introspector.getBeanInfo( target.getClass() ).getPropertyDescriptors() )
			{
				if( descriptor.getName().equals( propertyName ) && descriptor.getReadMethod() != null )
				{
					Object v = descriptor.getReadMethod().invoke( target );
					return v == null ? null : v.toString();
				}
			}
		}
		catch( Exception e )
		{
			SoapUI.logError( e );
		}
		return null;
	}

	// scope (with its #s, or a step name), property name, xpath
	private static String[] splitExpansion( String expansion )
	{
		String scope = null;
		String rest = expansion;
		if( expansion.startsWith( "#" ) )
		{
			int ix = expansion.indexOf( '#', 1 );
			if( ix > 0 )
			{
				scope = expansion.substring( 0, ix + 1 );
				rest = expansion.substring( ix + 1 );
			}
		}
		else
		{
			int ix = expansion.indexOf( '#' );
			if( ix > 0 )
			{
				scope = expansion.substring( 0, ix );
				rest = expansion.substring( ix + 1 );
			}
		}

		int ix = rest.indexOf( '#' );
		String xpath = null;
		if( ix >= 0 )
		{
			xpath = rest.substring( ix + 1 );
			rest = rest.substring( 0, ix );
		}
		return new String[] { scope, rest, xpath };
	}

	private static TestProperty findProperty( ModelItem modelItem, String expansion )
	{
		String[] parts = splitExpansion( expansion );
		String scope = parts[0];
		TestPropertyHolder holder = null;

		if( scope == null || scope.equals( PropertyExpansion.GLOBAL_REFERENCE ) )
			holder = getGlobalProperties();
		else if( scope.equals( PropertyExpansion.PROJECT_REFERENCE ) )
			holder = findParent( modelItem, Project.class );
		else if( scope.equals( PropertyExpansion.TESTSUITE_REFERENCE ) )
			holder = findParent( modelItem, TestSuite.class );
		else if( scope.equals( PropertyExpansion.TESTCASE_REFERENCE ) )
			holder = findParent( modelItem, TestCase.class );
		else if( !scope.startsWith( "#" ) )
		{
			TestCase testCase = findParent( modelItem, TestCase.class );
			holder = testCase == null ? null : testCase.getTestStepByName( scope );
		}

		return holder == null ? null : holder.getProperty( parts[1] );
	}

	@SuppressWarnings( "unchecked" )
	private static <T> T findParent( ModelItem modelItem, Class<T> type )
	{
		while( modelItem != null )
		{
			if( type.isInstance( modelItem ) )
				return ( T )modelItem;
			modelItem = modelItem.getParent();
		}
		return null;
	}

	/**
	 * Renames the property in its holder; answers the renamed property or null if it could not be renamed.
	 */
	public static TestProperty renameProperty( TestProperty property, String newName, ModelItem root )
	{
		ModelItem holder = property.getModelItem();
		if( !( holder instanceof MutableTestPropertyHolder ) )
			return null;

		MutableTestPropertyHolder mutableHolder = ( MutableTestPropertyHolder )holder;
		if( !mutableHolder.renameProperty( property.getName(), newName ) )
			return null;

		return mutableHolder.getProperty( newName );
	}
}
