// Stand-in for the SoapUI host core: a REST mock service, holding its mock actions.
package com.eviware.soapui.impl.rest.mock;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.config.RESTMockServiceConfig;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.project.Project;

public class RestMockService extends AbstractWsdlModelItem<RESTMockServiceConfig>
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
}
