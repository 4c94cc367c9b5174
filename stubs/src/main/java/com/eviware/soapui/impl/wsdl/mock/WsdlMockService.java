// Stand-in for the SoapUI host core: a SOAP mock service, holding its mock operations.
package com.eviware.soapui.impl.wsdl.mock;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.config.MockOperationConfig;
import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.testsuite.TestProperty;

public class WsdlMockService extends AbstractWsdlModelItem<MockServiceConfig> implements MockService
{
	private final List<WsdlMockOperation> operations = new ArrayList<WsdlMockOperation>();

	public WsdlMockService( ModelItem parent, MockServiceConfig config )
	{
		super( config, parent, null );
		for( MockOperationConfig operationConfig : config.getMockOperationList() )
			operations.add( buildMockOperation( operationConfig ) );
	}

	/**
	 * The stand-in does not look up the WSDL operation of a mock operation.
	 */
	protected WsdlMockOperation buildMockOperation( MockOperationConfig operationConfig )
	{
		return new WsdlMockOperation( this, operationConfig, null );
	}

	public List<WsdlMockOperation> getMockOperationList()
	{
		return operations;
	}

	public WsdlMockOperation getMockOperationByName( String name )
	{
		for( WsdlMockOperation operation : operations )
			if( operation.getName().equals( name ) )
				return operation;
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
