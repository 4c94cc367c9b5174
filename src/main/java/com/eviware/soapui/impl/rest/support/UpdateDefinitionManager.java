package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.impl.support.definition.support.ReadyApiXmlException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Updates a REST service to a new definition. Each resource of the new definition is matched with the service's
 * resource of the same path, else of the same name (a resource that moved to another path), and each of its methods
 * with the resource's method of the same name; a matched resource or method is updated in place, so its requests
 * and the test steps that use them follow it. What the new definition adds is added; what the service has and the
 * definition does not ("custom" resources, methods and parameters) is kept unless asked to be deleted.
 */
public class UpdateDefinitionManager
{
	private static final Logger log = Logger.getLogger( UpdateDefinitionManager.class );

	private final RestRefactoringService refactoringService;
	private boolean deleteCustomResources;
	private boolean deleteCustomMethods;
	private boolean deleteCustomParameters;
	private boolean deleteCustomMethodsFromVirt;
	private boolean addNewMethodsToVirts;
	private boolean createDefaultRequests;

	private final List<RestMethod> newMethods = new ArrayList<RestMethod>();
	private final List<String[]> removedMethods = new ArrayList<String[]>();

	public UpdateDefinitionManager( RestRefactoringService refactoringService )
	{
		this.refactoringService = refactoringService;
	}

	public void setDeleteCustomResources( boolean deleteCustomResources )
	{
		this.deleteCustomResources = deleteCustomResources;
	}

	public void setDeleteCustomMethods( boolean deleteCustomMethods )
	{
		this.deleteCustomMethods = deleteCustomMethods;
	}

	public void setDeleteCustomParameters( boolean deleteCustomParameters )
	{
		this.deleteCustomParameters = deleteCustomParameters;
	}

	/**
	 * Also removes from the virts of the service the actions of the methods that are deleted.
	 */
	public void setDeleteCustomMethodsFromVirt( boolean deleteCustomMethodsFromVirt )
	{
		this.deleteCustomMethodsFromVirt = deleteCustomMethodsFromVirt;
	}

	/**
	 * Also adds to the virts of the service an action for each method that the new definition adds.
	 */
	public void setAddNewMethodsToVirts( boolean addNewMethodsToVirts )
	{
		this.addNewMethodsToVirts = addNewMethodsToVirts;
	}

	/**
	 * Gives each method that the new definition adds a request.
	 */
	public void setCreateDefaultRequests( boolean createDefaultRequests )
	{
		this.createDefaultRequests = createDefaultRequests;
	}

	/**
	 * @throws ReadyApiXmlException
	 *            if the new definition is not a valid REST service; the service is then left as it was
	 */
	public void updateDefinition( RestService service ) throws ReadyApiXmlException
	{
		RestService newService = refactoringService.getService();
		WadlImporter.miniRestProjectValidator( newService );

		List<RestMockService> virts = findVirts( service );
		newMethods.clear();
		removedMethods.clear();

		updateResources( service, null, service.getResourceList(), newService.getResourceList() );

		if( newService.getBasePath() != null )
			service.setBasePath( newService.getBasePath() );
		for( String endpoint : newService.getEndpoints() )
			service.addEndpoint( endpoint );
		service.setDefinition( refactoringService.getDefinitionUrl() );

		updateVirts( virts );
	}

	private void updateResources( RestService service, RestResource parent, List<RestResource> oldResources,
			List<RestResource> newResources )
	{
		List<RestResource> matched = new ArrayList<RestResource>();
		for( RestResource newResource : newResources )
		{
			RestResource resource = findResource( oldResources, newResource, matched );
			if( resource == null )
			{
				resource = parent == null ? service.addNewResource( newResource.getName(), newResource.getPath() ) : parent
						.addNewChildResource( newResource.getName(), newResource.getPath() );
				log.info( "Added resource [" + resource.getFullPath() + "]" );
			}
			else if( !samePath( resource.getPath(), newResource.getPath() ) )
			{
				log.info( "Resource [" + resource.getName() + "] moved from [" + resource.getPath() + "] to ["
						+ newResource.getPath() + "]" );
				resource.setPath( newResource.getPath() );
			}
			matched.add( resource );

			updateParams( resource.getParams(), newResource.getParams() );
			updateMethods( resource, newResource );
			updateResources( service, resource, resource.getChildResourceList(), newResource.getChildResourceList() );
		}

		for( RestResource resource : new ArrayList<RestResource>( oldResources ) )
		{
			if( matched.contains( resource ) )
				continue;
			if( deleteCustomResources )
			{
				for( RestMethod method : resource.getRestMethodList() )
					removedMethods.add( new String[] { method.getMethod().name(), resource.getFullPath() } );
				if( parent == null )
					service.deleteResource( resource );
				else
					parent.deleteResource( resource );
				log.info( "Deleted resource [" + resource.getFullPath() + "], which the new definition does not have" );
			}
			else
				log.info( "Kept resource [" + resource.getFullPath() + "], which the new definition does not have" );
		}
	}

	private static RestResource findResource( List<RestResource> resources, RestResource newResource,
			List<RestResource> matched )
	{
		for( RestResource resource : resources )
			if( !matched.contains( resource ) && samePath( resource.getPath(), newResource.getPath() ) )
				return resource;
		for( RestResource resource : resources )
			if( !matched.contains( resource ) && resource.getName().equals( newResource.getName() ) )
				return resource;
		return null;
	}

	private static boolean samePath( String path, String otherPath )
	{
		return trimSlashes( path ).equals( trimSlashes( otherPath ) );
	}

	private static String trimSlashes( String path )
	{
		String result = path == null ? "" : path;
		while( result.startsWith( "/" ) )
			result = result.substring( 1 );
		while( result.endsWith( "/" ) )
			result = result.substring( 0, result.length() - 1 );
		return result;
	}

	private void updateMethods( RestResource resource, RestResource newResource )
	{
		List<RestMethod> matched = new ArrayList<RestMethod>();
		for( RestMethod newMethod : newResource.getRestMethodList() )
		{
			RestMethod method = resource.getRestMethodByName( newMethod.getName() );
			if( method == null || matched.contains( method ) )
			{
				method = resource.addNewMethod( newMethod.getName() );
				method.setMethod( newMethod.getMethod() );
				newMethods.add( method );
				if( createDefaultRequests )
					method.addNewRequest( "Request 1" );
				log.info( "Added method [" + method.getName() + "] to resource [" + resource.getFullPath() + "]" );
			}
			else if( method.getMethod() != newMethod.getMethod() )
			{
				removedMethods.add( new String[] { method.getMethod().name(), resource.getFullPath() } );
				method.setMethod( newMethod.getMethod() );
				newMethods.add( method );
			}
			matched.add( method );
			updateParams( method.getParams(), newMethod.getParams() );
		}

		for( RestMethod method : new ArrayList<RestMethod>( resource.getRestMethodList() ) )
			if( !matched.contains( method ) && deleteCustomMethods )
			{
				removedMethods.add( new String[] { method.getMethod().name(), resource.getFullPath() } );
				resource.deleteMethod( method );
				log.info( "Deleted method [" + method.getName() + "] of resource [" + resource.getFullPath()
						+ "], which the new definition does not have" );
			}
	}

	// adds the new definition's parameters, with their style, requirement and default value
	private void updateParams( RestParamsPropertyHolder params, RestParamsPropertyHolder newParams )
	{
		List<String> names = new ArrayList<String>();
		for( int c = 0; c < newParams.getPropertyCount(); c++ )
		{
			RestParamProperty newParam = newParams.getPropertyAt( c );
			names.add( newParam.getName() );
			RestParamProperty param = params.getProperty( newParam.getName() );
			if( param == null )
				param = params.addProperty( newParam.getName() );
			param.setStyle( newParam.getStyle() );
			param.setRequired( newParam.getRequired() );
			if( newParam.getDefaultValue() != null )
				param.setDefaultValue( newParam.getDefaultValue() );
		}

		if( deleteCustomParameters )
			for( int c = params.getPropertyCount() - 1; c >= 0; c-- )
				if( !names.contains( params.getPropertyAt( c ).getName() ) )
					params.removeProperty( params.getPropertyAt( c ).getName() );
	}

	// the REST virts of the project that answer a path of the service
	private static List<RestMockService> findVirts( RestService service )
	{
		List<String> paths = new ArrayList<String>();
		for( RestResource resource : service.getAllResources() )
			paths.add( trimSlashes( resource.getFullPath() ) );

		List<RestMockService> result = new ArrayList<RestMockService>();
		for( RestMockService virt : service.getProject().getRestMockServiceList() )
			for( RestMockAction action : virt.getMockOperationList() )
				if( paths.contains( trimSlashes( action.getResourcePath() ) ) && !result.contains( virt ) )
					result.add( virt );
		return result;
	}

	private void updateVirts( List<RestMockService> virts )
	{
		for( RestMockService virt : virts )
		{
			if( deleteCustomMethodsFromVirt )
				for( String[] removed : removedMethods )
					for( RestMockAction action : new ArrayList<RestMockAction>( virt.getMockOperationList() ) )
						if( action.getMethod().name().equals( removed[0] )
								&& samePath( action.getResourcePath(), removed[1] ) )
							virt.removeMockOperation( action );

			if( addNewMethodsToVirts )
				for( RestMethod method : newMethods )
					virt.addEmptyMockAction( method.getMethod(), method.getResource().getFullPath() );
		}
	}
}
