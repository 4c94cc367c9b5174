// Stand-in for the SoapUI host core: helpers over XMLBeans schema types.
package com.eviware.soapui.impl.wsdl.support.xsd;

import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

public class SchemaUtils
{
	/**
	 * Compiles the schema documents (with XMLBeans) into a loader that also finds the built-in types.
	 * 
	 * @throws XmlException
	 *            if the schemas do not compile, with the compiler's errors
	 */
	public static SchemaTypeLoader buildSchemaTypes( List<XmlObject> schemas ) throws XmlException
	{
		SchemaTypeLoader builtin = XmlBeans.getBuiltinTypeSystem();
		if( schemas.isEmpty() )
			return builtin;

		List<Object> errors = new ArrayList<Object>();
		XmlOptions options = new XmlOptions();
		options.setCompileNoUpaRule();
		options.setErrorListener( errors );
		try
		{
			SchemaTypeLoader compiled = XmlBeans.compileXsd( schemas.toArray( new XmlObject[schemas.size()] ), builtin,
					options );
			return XmlBeans.typeLoaderUnion( new SchemaTypeLoader[] { compiled, builtin } );
		}
		catch( XmlException e )
		{
			throw new XmlException( e.getMessage() + " " + errors, e );
		}
	}

	/**
	 * Compiles the schema documents (with XMLBeans) into a type system of their own types; null when there are none.
	 * 
	 * @throws XmlException
	 *            if the schemas do not compile, with the compiler's errors
	 */
	public static SchemaTypeSystem compileSchemas( List<XmlObject> schemas ) throws XmlException
	{
		if( schemas.isEmpty() )
			return null;

		List<Object> errors = new ArrayList<Object>();
		XmlOptions options = new XmlOptions();
		options.setCompileNoUpaRule();
		options.setErrorListener( errors );
		try
		{
			return XmlBeans.compileXsd( schemas.toArray( new XmlObject[schemas.size()] ), XmlBeans
					.getBuiltinTypeSystem(), options );
		}
		catch( XmlException e )
		{
			throw new XmlException( e.getMessage() + " " + errors, e );
		}
	}

	/**
	 * Loads the schemas of the document at the URL (a schema, or a WSDL's types) and compiles them.
	 */
	public static SchemaTypeSystem loadSchemaTypes( String url, SchemaLoader loader ) throws Exception
	{
		XmlObject document = loader.loadXmlObject( url, new XmlOptions() );
		List<XmlObject> schemas = new ArrayList<XmlObject>();
		for( XmlObject schema : document.selectPath( "declare namespace xs='http://www.w3.org/2001/XMLSchema'; .//xs:schema" ) )
		{
			XmlOptions options = new XmlOptions();
			options.setDocumentSourceName( url );
			schemas.add( XmlObject.Factory.parse( schema.getDomNode(), options ) );
		}
		return compileSchemas( schemas );
	}

	/**
	 * If the values of the type are binary data: base64Binary or hexBinary, or a type derived from them.
	 */
	public static boolean isBinaryType( SchemaType schemaType )
	{
		SchemaType primitive = schemaType == null ? null : schemaType.getPrimitiveType();
		return primitive != null
				&& ( primitive.getBuiltinTypeCode() == SchemaType.BTC_BASE_64_BINARY || primitive.getBuiltinTypeCode() == SchemaType.BTC_HEX_BINARY );
	}

	/**
	 * If the type is xs:anyType, which allows any content.
	 */
	public static boolean isAnyType( SchemaType schemaType )
	{
		return schemaType != null && schemaType.getBuiltinTypeCode() == SchemaType.BTC_ANY_TYPE;
	}
}
