package com.eviware.soapui.impl.rest.refactoring.definition.manager;

import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.support.RamlImporter;
import com.eviware.soapui.support.UISupport;

/**
 * Refactors a REST service to a RAML definition, read by the RAML plugin.
 */
public class RamlDefinitionManager extends AbstractDefinitionManager
{
	/**
	 * Reads the RAML; false (after telling the user) if it can't be read.
	 */
	public boolean initialize( RestService service, String definitionUrl )
	{
		try
		{
			return init( service, RamlImporter.importRaml( definitionUrl ) );
		}
		catch( Exception e )
		{
			UISupport.showErrorMessage( e );
			return false;
		}
	}
}
