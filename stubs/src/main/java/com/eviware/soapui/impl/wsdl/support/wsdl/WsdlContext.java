// Stand-in for the SoapUI host core: a loaded WSDL and the schema types compiled from its schemas.
package com.eviware.soapui.impl.wsdl.support.wsdl;

import org.apache.xmlbeans.SchemaTypeLoader;

public class WsdlContext
{
	private final SchemaTypeLoader schemaTypeLoader;

	public WsdlContext( SchemaTypeLoader schemaTypeLoader )
	{
		this.schemaTypeLoader = schemaTypeLoader;
	}

	/**
	 * Finds the elements and types of the WSDL's schemas, and the built-in schema types.
	 */
	public SchemaTypeLoader getSchemaTypeLoader()
	{
		return schemaTypeLoader;
	}
}
