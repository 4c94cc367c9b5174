// Stand-in for the SoapUI host core: reads lists of qualified names (and values for them) kept in string settings.
package com.eviware.soapui.impl.wsdl.support.xsd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class SettingUtils
{
	/**
	 * The names in a setting holding one per line (or separated by ';'), each as local@namespace or local.
	 */
	public static Collection<QName> string2QNames( String string )
	{
		List<QName> result = new ArrayList<QName>();
		for( String entry : entries( string ) )
			result.add( toQName( entry ) );
		return result;
	}

	/**
	 * The names and values in a setting holding one local@namespace=value1,value2 entry per line (or separated by ';').
	 */
	public static Map<QName, String[]> string2QNameValues( String string )
	{
		Map<QName, String[]> result = new LinkedHashMap<QName, String[]>();
		for( String entry : entries( string ) )
		{
			int ix = entry.indexOf( '=' );
			if( ix > 0 )
				result.put( toQName( entry.substring( 0, ix ) ), entry.substring( ix + 1 ).trim().split( "\\s*,\\s*" ) );
		}
		return result;
	}

	private static List<String> entries( String string )
	{
		List<String> result = new ArrayList<String>();
		if( string != null )
			for( String entry : string.split( "[\\r\\n;]+" ) )
				if( entry.trim().length() > 0 )
					result.add( entry.trim() );
		return result;
	}

	private static QName toQName( String entry )
	{
		int ix = entry.indexOf( '@' );
		return ix < 0 ? new QName( entry.trim() ) : new QName( entry.substring( ix + 1 ).trim(), entry.substring( 0, ix ).trim() );
	}
}
