package com.eviware.soapui.support.editor.views.xml.form2.support;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlValueOutOfRangeException;

/**
 * Checks a value entered in a form field against the field's simple schema type and its facets.
 */
public class SchemaValueValidator
{
	/**
	 * Why the value is not a value of the type, null if it is one (or if it is empty or a property expansion,
	 * which is only known when the message is sent).
	 */
	public static String validate( SchemaType type, String value )
	{
		if( type == null || value == null || value.length() == 0 || value.contains( "${" ) )
			return null;

		try
		{
			type.newValue( value );
			return null;
		}
		catch( XmlValueOutOfRangeException e )
		{
			return "Invalid value [" + value + "]: " + e.getMessage();
		}
	}
}
