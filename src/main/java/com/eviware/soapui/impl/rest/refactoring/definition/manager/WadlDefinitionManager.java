package com.eviware.soapui.impl.rest.refactoring.definition.manager;

import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.support.WadlImporter;
import com.eviware.soapui.support.UISupport;

/**
 * Refactors a REST service to a WADL.
 */
public class WadlDefinitionManager extends AbstractDefinitionManager
{
	/**
	 * Reads the WADL; false (after telling the user) if it can't be read.
	 */
	public boolean initialize( RestService service, String definitionUrl )
	{
		try
		{
			return init( service, new WadlImporter( service ).loadRestRefactorServer( definitionUrl, true ) );
		}
		catch( Exception e )
		{
			UISupport.showErrorMessage( e );
			return false;
		}
	}
}
