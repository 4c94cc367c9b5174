package com.eviware.soapui.impl.rest.refactoring.definition.manager;

import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.impl.rest.support.UpdateDefinitionManager;
import com.welvitro.ready.core.exception.ReadyApiException;

import java.util.EnumMap;
import java.util.Map;

/**
 * Refactors a REST service to a new definition of one format (WADL, Swagger, RAML): a subclass reads the new
 * definition in initialize(), then updateDefinition() updates the service to it.
 */
public abstract class AbstractDefinitionManager
{
	public enum Param
	{
		createDefaultRequests
	}

	private final Map<Param, Object> params = new EnumMap<Param, Object>( Param.class );
	private RestService service;
	private RestRefactoringService newDefinition;

	public void addParam( Param param, Object value )
	{
		params.put( param, value );
	}

	public Object getParam( Param param )
	{
		return params.get( param );
	}

	/**
	 * Keeps the service and the definition read for it; false if no definition was read.
	 */
	protected boolean init( RestService service, RestRefactoringService newDefinition )
	{
		this.service = service;
		this.newDefinition = newDefinition;
		return newDefinition != null;
	}

	/**
	 * Updates the service to the new definition.
	 */
	public void updateDefinition() throws ReadyApiException
	{
		if( newDefinition == null )
			throw new ReadyApiException( "No definition to update to", null );

		UpdateDefinitionManager manager = new UpdateDefinitionManager( newDefinition );
		manager.setCreateDefaultRequests( Boolean.TRUE.equals( getParam( Param.createDefaultRequests ) ) );
		try
		{
			manager.updateDefinition( service );
		}
		catch( Exception e )
		{
			throw new ReadyApiException( "Could not update [" + service.getName() + "] to "
					+ newDefinition.getDefinitionUrl(), e );
		}
	}
}
