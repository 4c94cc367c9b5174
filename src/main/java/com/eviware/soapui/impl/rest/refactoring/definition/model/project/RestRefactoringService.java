package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

import com.eviware.soapui.impl.rest.RestService;

/**
 * The new definition a REST service is refactored to: a service read from that definition (in a project of its
 * own) and the definition's URL.
 */
public class RestRefactoringService
{
	private final RestService service;
	private final String definitionUrl;

	public RestRefactoringService( RestService service, String definitionUrl )
	{
		this.service = service;
		this.definitionUrl = definitionUrl;
	}

	public RestService getService()
	{
		return service;
	}

	public String getDefinitionUrl()
	{
		return definitionUrl;
	}
}
