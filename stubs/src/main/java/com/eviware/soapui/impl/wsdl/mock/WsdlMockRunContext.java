// Stand-in for the SoapUI host core: the context of a running mock service: its runner and properties for expansion.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;

public class WsdlMockRunContext extends DefaultPropertyExpansionContext implements MockRunContext
{
	private final MockRunner mockRunner;

	public WsdlMockRunContext( ModelItem mockService, MockRunner mockRunner )
	{
		super( mockService );
		this.mockRunner = mockRunner;
	}

	public MockRunner getMockRunner()
	{
		return mockRunner;
	}
}
