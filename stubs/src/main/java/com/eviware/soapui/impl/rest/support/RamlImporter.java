// Stand-in for the RAML plugin's importer: reads a RAML definition as a new REST service definition; no RAML plugin is served.
package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;

public class RamlImporter
{
	/**
	 * @throws Exception always: reading RAML takes the RAML plugin, which the stand-in host does not have
	 */
	public static RestRefactoringService importRaml( String url ) throws Exception
	{
		throw new Exception( "Cannot read RAML definition [" + url + "]: the RAML plugin is not installed" );
	}
}
