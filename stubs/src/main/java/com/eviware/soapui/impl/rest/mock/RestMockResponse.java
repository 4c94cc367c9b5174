// Stand-in for the SoapUI host core: a response of a REST mock action.
package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.support.scripting.MockResponseScriptEnginePool;
import com.eviware.soapui.model.testsuite.TestProperty;

public class RestMockResponse extends AbstractWsdlModelItem<RESTMockResponseConfig> implements GenericMockResponse<RestMockRequest>
{
	private MockResponseScriptEnginePool scriptEnginePool;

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

	public String[] getPropertyNames()
	{
		return new String[0];
	}

	public RestMockAction getMockOperation()
	{
		return ( RestMockAction )getParent();
	}

	public String getScript()
	{
		return getConfig().isSetScript() ? getConfig().getScript().getStringValue() : null;
	}

	public void evaluateScript( RestMockRequest request ) throws Exception
	{
		if( scriptEnginePool == null )
			scriptEnginePool = new MockResponseScriptEnginePool( this );
		scriptEnginePool.evaluateScript( request );
	}

	public MockResult execute( RestMockRequest request, MockResult result ) throws DispatchException
	{
		try
		{
			evaluateScript( request );
		}
		catch( Exception e )
		{
			throw new DispatchException( e );
		}
		return result;
	}

	public String getDataSourceName()
	{
		return getConfig().getDataSource();
	}
}
