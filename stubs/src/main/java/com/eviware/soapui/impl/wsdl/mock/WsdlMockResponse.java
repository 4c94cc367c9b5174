// Stand-in for the SoapUI host core: a response of a SOAP mock operation.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.config.MockResponseConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.testsuite.TestProperty;

public class WsdlMockResponse extends AbstractWsdlModelItem<MockResponseConfig> implements GenericMockResponse<GenericMockRequest>
{
	public WsdlMockResponse( WsdlMockOperation operation, MockResponseConfig config )
	{
		super( config, operation, null );
	}

	public WsdlMockOperation getMockOperation()
	{
		return ( WsdlMockOperation )getParent();
	}

	/**
	 * The stand-in response holds no properties of its own.
	 */
	public TestProperty getProperty( String name )
	{
		return null;
	}
}
