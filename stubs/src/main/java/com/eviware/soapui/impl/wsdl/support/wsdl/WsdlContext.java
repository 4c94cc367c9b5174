// Stand-in for the SoapUI host core: a loaded WSDL and the schema types compiled from its schemas.
package com.eviware.soapui.impl.wsdl.support.wsdl;

import javax.wsdl.Definition;

import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.SchemaTypeSystem;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;

public class WsdlContext
{
	private SchemaTypeLoader schemaTypeLoader;
	private SchemaTypeSystem schemaTypeSystem;
	private Definition definition;
	private String url;
	private SoapVersion soapVersion = SoapVersion.Soap11;

	public WsdlContext( SchemaTypeLoader schemaTypeLoader )
	{
		this.schemaTypeLoader = schemaTypeLoader;
	}

	/**
	 * A context for the WSDL at the URL, read when first needed (see loadIfNecessary).
	 */
	public WsdlContext( String url, SoapVersion soapVersion )
	{
		this.url = url;
		if( soapVersion != null )
			this.soapVersion = soapVersion;
	}

	/**
	 * Finds the elements and types of the WSDL's schemas (read if that was not done yet), and the built-in schema types.
	 */
	public SchemaTypeLoader getSchemaTypeLoader()
	{
		try
		{
			loadIfNecessary();
		}
		catch( Exception e )
		{
			SoapUI.log.warn( "Could not read [" + url + "]: " + e );
		}
		return schemaTypeLoader;
	}

	/**
	 * Reads the WSDL and compiles its schemas if that was not done yet.
	 */
	public void loadIfNecessary() throws Exception
	{
		if( definition == null && url != null )
			WsdlImporter.loadContext( this );
	}

	void setLoaded( Definition definition, SchemaTypeSystem schemaTypeSystem, SchemaTypeLoader schemaTypeLoader )
	{
		this.definition = definition;
		this.schemaTypeSystem = schemaTypeSystem;
		this.schemaTypeLoader = schemaTypeLoader;
	}

	public boolean hasSchemaTypes()
	{
		return schemaTypeLoader != null;
	}

	/**
	 * The types compiled from the WSDL's own schemas; null when it has none.
	 */
	public SchemaTypeSystem getSchemaTypeSystem()
	{
		return schemaTypeSystem;
	}

	public Definition getDefinition() throws Exception
	{
		loadIfNecessary();
		return definition;
	}

	public String getUrl()
	{
		return url;
	}

	public SoapVersion getSoapVersion()
	{
		return soapVersion;
	}
}
