// Stand-in for the SoapUI host core: a response of a REST mock action.
package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.testsuite.TestProperty;

public class RestMockResponse extends AbstractWsdlModelItem<RESTMockResponseConfig> implements GenericMockResponse<RestMockRequest>
{
	public RestMockResponse( RestMockAction action, RESTMockResponseConfig config )
	{
		super( config, action, null );
	}

	/**
	 * The stand-in response holds no properties of its own.
	 */
	public TestProperty getProperty( String name )
	{
		return null;
	}
}
