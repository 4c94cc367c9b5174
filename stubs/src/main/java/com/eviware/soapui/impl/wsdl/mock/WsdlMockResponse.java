// Stand-in for the SoapUI host core: a response of a SOAP mock operation.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.config.MockResponseConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.support.scripting.MockResponseScriptEnginePool;
import com.eviware.soapui.model.testsuite.TestProperty;

public class WsdlMockResponse extends AbstractWsdlModelItem<MockResponseConfig> implements GenericMockResponse<GenericMockRequest>
{
	private MockResponseScriptEnginePool scriptEnginePool;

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

	public String[] getPropertyNames()
	{
		return new String[0];
	}

	public String getScript()
	{
		return getConfig().isSetScript() ? getConfig().getScript().getStringValue() : null;
	}

	public void evaluateScript( GenericMockRequest request ) throws Exception
	{
		if( scriptEnginePool == null )
			scriptEnginePool = new MockResponseScriptEnginePool( this );
		scriptEnginePool.evaluateScript( request );
	}

	public MockResult execute( GenericMockRequest request, MockResult result ) throws DispatchException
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
