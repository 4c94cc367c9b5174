// Stand-in for the SoapUI host core: the loaded WADL of a REST service and its schemas.
package com.eviware.soapui.impl.wadl;

import org.apache.xmlbeans.SchemaTypeLoader;

public interface WadlDefinitionContext
{
	public SchemaTypeLoader getSchemaTypeLoader() throws Exception;
}
