package com.eviware.soapui.impl.rest.refactoring.definition.manager;

import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringHelper;

/**
 * Refactors a REST service to a Swagger definition, read by the Swagger plugin into a service.
 */
public class SwaggerDefinitionManager extends AbstractDefinitionManager
{
	/**
	 * @param refactoredService the service the plugin read from the definition; false if there is none
	 */
	public boolean initialize( RestService service, RestService refactoredService, String definitionUrl )
	{
		if( refactoredService != null && refactoredService.getDefinition() == null )
			refactoredService.setDefinition( definitionUrl );
		return init( service, RestRefactoringHelper.loadRestRefactorServer( refactoredService ) );
	}
}
