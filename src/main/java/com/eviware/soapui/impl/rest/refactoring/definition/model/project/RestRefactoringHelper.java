package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

import com.eviware.soapui.impl.rest.RestService;

/**
 * Makes the new definitions of refactorings from services read by importers.
 */
public class RestRefactoringHelper
{
	/**
	 * The service (read from a new definition) as the definition to refactor to; null for no service.
	 */
	public static RestRefactoringService loadRestRefactorServer( RestService service )
	{
		return service == null ? null : new RestRefactoringService( service, service.getDefinition() );
	}
}
