// Stand-in for the SoapUI host core: expands ${name}, ${#Scope#name} and ${stepName#name} in strings.
package com.eviware.soapui.model.propertyexpansion;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.resolvers.PropertyResolver;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;

public class PropertyExpander
{
	private static final int MAX_DEPTH = 10;
	private static final List<PropertyResolver> defaultResolvers = new CopyOnWriteArrayList<PropertyResolver>();
	private static final PropertyExpander defaultExpander = new PropertyExpander( true );
	private final List<PropertyResolver> resolvers = new CopyOnWriteArrayList<PropertyResolver>();
	private final boolean useDefaultResolvers;

	/**
	 * An expander that also asks the default resolvers, or only those added to it.
	 */
	public PropertyExpander( boolean useDefaultResolvers )
	{
		this.useDefaultResolvers = useDefaultResolvers;
	}

	/**
	 * Adds a resolver that every expander made with the default resolvers asks.
	 */
	public static void addDefaultResolver( PropertyResolver resolver )
	{
		defaultResolvers.add( resolver );
	}

	public void addResolver( PropertyResolver resolver )
	{
		resolvers.add( resolver );
	}

	public static PropertyExpander getDefaultExpander()
	{
		return defaultExpander;
	}

	public static String expandProperties( String content )
	{
		return defaultExpander.expand( new DefaultPropertyExpansionContext( null ), content );
	}

	public static String expandProperties( ModelItem modelItem, String content )
	{
		return defaultExpander.expand( new DefaultPropertyExpansionContext( modelItem ), content );
	}

	public static String expandProperties( PropertyExpansionContext context, String content )
	{
		return defaultExpander.expand( context, content, false, 0 );
	}

	public static String expandProperties( PropertyExpansionContext context, String content, boolean entitize )
	{
		return defaultExpander.expand( context, content, entitize, 0 );
	}

	/**
	 * Expands the content; an expansion that names no property gives an empty string whether or not missing
	 * properties are to be ignored.
	 */
	public static String expandProperties( PropertyExpansionContext context, String content, boolean entitize,
			boolean ignoreMissing )
	{
		return defaultExpander.expand( context, content, entitize, 0 );
	}

	public String expand( PropertyExpansionContext context, String content )
	{
		return expand( context, content, false, 0 );
	}

	private String expand( PropertyExpansionContext context, String content, boolean entitize, int depth )
	{
		if( content == null || content.indexOf( "${" ) < 0 || depth > MAX_DEPTH )
			return content;

		StringBuilder result = new StringBuilder();
		int pos = 0;
		int start;
		while( ( start = content.indexOf( "${", pos ) ) >= 0 )
		{
			int end = findEnd( content, start + 2 );
			if( end < 0 )
				break;

			result.append( content, pos, start );
			String name = expand( context, content.substring( start + 2, end ), false, depth + 1 );
			String value = resolve( context, name );
			if( value != null )
			{
				value = expand( context, value, false, depth + 1 );
				result.append( entitize ? entitize( value ) : value );
			}
			pos = end + 1;
		}
		result.append( content.substring( pos ) );
		return result.toString();
	}

	private static int findEnd( String content, int from )
	{
		int level = 1;
		for( int c = from; c < content.length(); c++ )
		{
			if( content.startsWith( "${", c ) )
			{
				level++ ;
				c++ ;
			}
			else if( content.charAt( c ) == '}' && --level == 0 )
				return c;
		}
		return -1;
	}

	private static String entitize( String value )
	{
		return value.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" );
	}

	/**
	 * Reads the value of one expansion (without ${}) or null if it names nothing.
	 */
	protected String resolve( PropertyExpansionContext context, String name )
	{
		for( PropertyResolver resolver : resolvers )
		{
			String value = resolver.resolveProperty( context, name, false );
			if( value != null )
				return value;
		}
		if( useDefaultResolvers )
		{
			for( PropertyResolver resolver : defaultResolvers )
			{
				String value = resolver.resolveProperty( context, name, false );
				if( value != null )
					return value;
			}
		}

		ModelItem modelItem = context == null ? null : context.getModelItem();

		if( name.startsWith( "#" ) )
		{
			int ix = name.indexOf( '#', 1 );
			if( ix < 0 )
				return null;

			String scope = "#" + name.substring( 1, ix ) + "#";
			String propertyName = name.substring( ix + 1 );

			if( scope.equals( PropertyExpansion.GLOBAL_REFERENCE ) )
				return PropertyExpansionUtils.getGlobalProperties().getPropertyValue( propertyName );
			if( scope.equals( "#System#" ) )
				return System.getProperty( propertyName );
			if( scope.equals( PropertyExpansion.ENV_REFERENCE ) )
				return System.getenv( propertyName );

			TestPropertyHolder holder = null;
			if( scope.equals( PropertyExpansion.PROJECT_REFERENCE ) )
				holder = findParent( context, modelItem, Project.class );
			else if( scope.equals( PropertyExpansion.TESTSUITE_REFERENCE ) )
				holder = findParent( context, modelItem, TestSuite.class );
			else if( scope.equals( PropertyExpansion.TESTCASE_REFERENCE ) )
				holder = findParent( context, modelItem, TestCase.class );

			return holder == null ? null : holder.getPropertyValue( propertyName );
		}

		int ix = name.indexOf( PropertyExpansion.PROPERTY_SEPARATOR );
		if( ix > 0 )
		{
			TestCase testCase = findParent( context, modelItem, TestCase.class );
			if( testCase != null )
			{
				TestStep step = testCase.getTestStepByName( name.substring( 0, ix ) );
				if( step != null )
					return step.getPropertyValue( name.substring( ix + 1 ) );
			}
		}

		if( context != null && context.hasProperty( name ) )
		{
			Object value = context.getProperty( name );
			return value == null ? null : value.toString();
		}

		return PropertyExpansionUtils.getGlobalProperties().getPropertyValue( name );
	}

	@SuppressWarnings( "unchecked" )
	private static <T> T findParent( PropertyExpansionContext context, ModelItem modelItem, Class<T> type )
	{
		if( modelItem == null && context instanceof TestCaseRunContext )
			modelItem = ( ( TestCaseRunContext )context ).getTestCase();

		while( modelItem != null )
		{
			if( type.isInstance( modelItem ) )
				return ( T )modelItem;
			modelItem = modelItem.getParent();
		}
		return null;
	}
}
