package com.eviware.soapui.impl.wsdl.teststeps.assertions.json;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

/**
 * Selects values from JSON content with a JsonPath: $ is the root, .name or ['name'] a member, [n] an array item and
 * * or [*] all members or items.
 */
public class JsonPathSupport
{
	public static List<Object> select( String content, String path )
	{
		if( path == null || !path.startsWith( "$" ) )
			throw new IllegalArgumentException( "A JsonPath starts with $: [" + path + "]" );

		JSON json = JSONSerializer.toJSON( content );
		List<Object> current = new ArrayList<Object>();
		current.add( json );

		int pos = 1;
		while( pos < path.length() )
		{
			char c = path.charAt( pos );
			String step;
			if( c == '.' )
			{
				int end = pos + 1;
				while( end < path.length() && path.charAt( end ) != '.' && path.charAt( end ) != '[' )
					end++ ;
				step = path.substring( pos + 1, end );
				pos = end;
			}
			else if( c == '[' )
			{
				int end = path.indexOf( ']', pos );
				if( end < 0 )
					throw new IllegalArgumentException( "Missing ] in JsonPath [" + path + "]" );
				step = path.substring( pos + 1, end ).trim();
				if( step.startsWith( "'" ) && step.endsWith( "'" ) && step.length() > 1 )
					step = step.substring( 1, step.length() - 1 );
				pos = end + 1;
			}
			else
				throw new IllegalArgumentException( "Unexpected [" + c + "] in JsonPath [" + path + "]" );

			current = selectStep( current, step );
		}
		return current;
	}

	private static List<Object> selectStep( List<Object> values, String step )
	{
		List<Object> result = new ArrayList<Object>();
		for( Object value : values )
		{
			if( value instanceof JSONObject )
			{
				JSONObject object = ( JSONObject )value;
				if( step.equals( "*" ) )
				{
					for( Object key : object.keySet() )
						result.add( object.get( key ) );
				}
				else if( object.has( step ) )
					result.add( object.get( step ) );
			}
			else if( value instanceof JSONArray )
			{
				JSONArray array = ( JSONArray )value;
				if( step.equals( "*" ) )
					result.addAll( array );
				else if( step.matches( "-?\\d+" ) )
				{
					int ix = Integer.parseInt( step );
					if( ix < 0 )
						ix += array.size();
					if( ix >= 0 && ix < array.size() )
						result.add( array.get( ix ) );
				}
				else
					for( Object item : array )
						result.addAll( selectStep( java.util.Collections.singletonList( item ), step ) );
			}
		}
		return result;
	}

	/**
	 * The text of the selected values: one value as is, several as a JSON array.
	 */
	public static String asText( List<Object> values )
	{
		if( values.isEmpty() )
			return null;
		if( values.size() == 1 )
			return String.valueOf( values.get( 0 ) );
		return JSONArray.fromObject( values ).toString();
	}
}
