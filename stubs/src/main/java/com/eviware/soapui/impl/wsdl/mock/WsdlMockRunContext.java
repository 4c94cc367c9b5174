// Stand-in for the SoapUI host core: the context of a running mock service: its runner and properties for expansion.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;

public class WsdlMockRunContext extends DefaultPropertyExpansionContext implements MockRunContext
{
	private final MockRunner mockRunner;
	private GenericMockResponse mockResponse;

	public WsdlMockRunContext( GenericMockService mockService, MockRunner mockRunner )
	{
		super( mockService );
		this.mockRunner = mockRunner;
	}

	public MockRunner getMockRunner()
	{
		return mockRunner;
	}

	public GenericMockService getMockService()
	{
		return ( GenericMockService )getModelItem();
	}

	public GenericMockResponse getMockResponse()
	{
		return mockResponse;
	}

	public void setMockResponse( GenericMockResponse mockResponse )
	{
		this.mockResponse = mockResponse;
	}
}
