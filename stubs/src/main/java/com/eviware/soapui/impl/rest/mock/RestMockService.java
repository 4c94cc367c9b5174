// Stand-in for the SoapUI host core: a REST mock service, holding its mock actions.
package com.eviware.soapui.impl.rest.mock;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.config.RESTMockServiceConfig;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestProperty;

public class RestMockService extends AbstractWsdlModelItem<RESTMockServiceConfig> implements GenericMockService
{
	private final List<RestMockAction> actions = new ArrayList<RestMockAction>();

	public RestMockService( Project project, RESTMockServiceConfig config )
	{
		super( config, project, null );
		for( RESTMockActionConfig actionConfig : config.getRestMockActionList() )
			actions.add( buildRestMockAction( actionConfig ) );
	}

	protected RestMockAction buildRestMockAction( RESTMockActionConfig actionConfig )
	{
		return new RestMockAction( this, actionConfig );
	}

	public List<RestMockAction> getMockOperationList()
	{
		return actions;
	}

	public RestMockAction addEmptyMockAction( HttpMethod method, String path )
	{
		RESTMockActionConfig actionConfig = getConfig().addNewRestMockAction();
		actionConfig.setName( path );
		actionConfig.setMethod( method.name() );
		actionConfig.setResourcePath( path );
		RestMockAction action = buildRestMockAction( actionConfig );
		actions.add( action );
		return action;
	}

	public RestMockAction getMockOperationByName( String name )
	{
		for( RestMockAction action : actions )
			if( action.getName().equals( name ) )
				return action;
		return null;
	}

	/**
	 * The stand-in service holds no properties of its own.
	 */
	public TestProperty getProperty( String name )
	{
		return null;
	}

	public String[] getPropertyNames()
	{
		return new String[0];
	}

	/**
	 * The stand-in service has no listeners to tell.
	 */
	public void fireMockResponseAdded( GenericMockResponse mockResponse )
	{
	}
}
