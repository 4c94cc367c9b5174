// Stand-in for the SoapUI host core: a mock operation of a SOAP mock service, answering for one WSDL operation.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.config.MockOperationConfig;
import com.eviware.soapui.config.MockResponseConfig;
import com.eviware.soapui.impl.support.AbstractMockOperation;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatchRegistry;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.mock.GenericMockRequest;

public class WsdlMockOperation extends AbstractMockOperation<MockOperationConfig, GenericMockRequest, WsdlMockResponse>
{
	private final WsdlOperation operation;

	public WsdlMockOperation( WsdlMockService mockService, MockOperationConfig config, WsdlOperation operation )
	{
		super( config, mockService, null );
		this.operation = operation;
		for( MockResponseConfig responseConfig : config.getResponseList() )
			addMockResponse( buildWsdlMockResponse( responseConfig ) );
		if( !config.isSetDispatchStyle() )
			config.setDispatchStyle( DEFAULT_DISPATCHER );
		setDispatcher( MockOperationDispatchRegistry.buildDispatcher( config.getDispatchStyle().toString(), this ) );
	}

	/**
	 * A mock operation of the WSDL operation its config names (interface and operation), if the project has it.
	 */
	public WsdlMockOperation( WsdlMockService mockService, MockOperationConfig config )
	{
		this( mockService, config, findOperation( mockService, config ) );
	}

	private static WsdlOperation findOperation( WsdlMockService mockService, MockOperationConfig config )
	{
		WsdlProject project = mockService.getProject();
		AbstractInterface<?> iface = project == null || config.getInterface() == null ? null : project
				.getInterfaceByName( config.getInterface() );
		return iface instanceof WsdlInterface ? ( ( WsdlInterface )iface ).getOperationByName( config.getOperation() )
				: null;
	}

	protected WsdlMockResponse buildWsdlMockResponse( MockResponseConfig responseConfig )
	{
		return new WsdlMockResponse( this, responseConfig );
	}

	public WsdlOperation getOperation()
	{
		return operation;
	}

	/**
	 * If the operation answers nothing (its WSDL operation has no output).
	 */
	public boolean isOneWay()
	{
		return operation != null && operation.isOneWay();
	}

	public WsdlMockService getMockService()
	{
		return ( WsdlMockService )getParent();
	}

	public String getDefaultResponse()
	{
		return getConfig().getDefaultResponse();
	}

	public String getScript()
	{
		return getConfig().getDispatchPath();
	}

	public void setScript( String script )
	{
		getConfig().setDispatchPath( script );
	}

	/**
	 * Adds an empty response: the stand-in operation has no message schema to build a default content from, so
	 * createResponse changes nothing.
	 */
	public WsdlMockResponse addNewMockResponse( String name, boolean createResponse )
	{
		return addNewMockResponse( name );
	}

	public WsdlMockResponse addNewMockResponse( String name )
	{
		MockResponseConfig responseConfig = getConfig().addNewResponse();
		responseConfig.setName( name );
		WsdlMockResponse response = buildWsdlMockResponse( responseConfig );
		addMockResponse( response );
		getMockService().fireMockResponseAdded( response );
		return response;
	}
}
