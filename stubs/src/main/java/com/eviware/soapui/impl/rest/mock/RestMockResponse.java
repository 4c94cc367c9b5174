// Stand-in for the SoapUI host core: a response of a REST mock action.
package com.eviware.soapui.impl.rest.mock;

import java.util.List;
import java.util.Map;

import com.eviware.soapui.config.HeaderConfig;
import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.support.scripting.MockResponseScriptEnginePool;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.types.StringToStringsMap;

public class RestMockResponse extends AbstractWsdlModelItem<RESTMockResponseConfig> implements GenericMockResponse<RestMockRequest>
{
	private MockResponseScriptEnginePool scriptEnginePool;
	private XmlBeansPropertiesTestPropertyHolder propertyHolder;
	private RestMockResult mockResult;

	public RestMockResponse( RestMockAction action, RESTMockResponseConfig config )
	{
		super( config, action, null );
	}

	/**
	 * The response's properties (kept in its configuration); expansions in its content can name them.
	 */
	public MutableTestPropertyHolder getPropertyHolder()
	{
		if( propertyHolder == null )
			propertyHolder = new XmlBeansPropertiesTestPropertyHolder( this, getConfig().isSetProperties() ? getConfig()
					.getProperties() : getConfig().addNewProperties() );
		return propertyHolder;
	}

	public TestProperty getProperty( String name )
	{
		return getPropertyHolder().getProperty( name );
	}

	public String[] getPropertyNames()
	{
		return getPropertyHolder().getPropertyNames();
	}

	public String getResponseContent()
	{
		return getConfig().isSetResponseContent() ? CompressedStringSupport.getString( getConfig().getResponseContent() )
				: "";
	}

	public void setResponseContent( String responseContent )
	{
		String old = getResponseContent();
		CompressedStringSupport.setString( getConfig().isSetResponseContent() ? getConfig().getResponseContent()
				: getConfig().addNewResponseContent(), responseContent );
		notifyPropertyChanged( "responseContent", old, responseContent );
	}

	public RestMockAction getMockOperation()
	{
		return ( RestMockAction )getParent();
	}

	public String getMediaType()
	{
		return getConfig().getMediaType();
	}

	/**
	 * The response is sent with the content type as its media type.
	 */
	public void setContentType( String contentType )
	{
		setMediaType( contentType );
	}

	public void setMediaType( String mediaType )
	{
		String old = getMediaType();
		getConfig().setMediaType( mediaType );
		notifyPropertyChanged( "mediaType", old, mediaType );
	}

	/**
	 * The configured HTTP status, 200 when none (or no number) is configured.
	 */
	public int getResponseHttpStatus()
	{
		try
		{
			return Integer.parseInt( getConfig().getHttpResponseStatus() );
		}
		catch( NumberFormatException e )
		{
			return 200;
		}
	}

	public void setResponseHttpStatus( int status )
	{
		getConfig().setHttpResponseStatus( String.valueOf( status ) );
	}

	public StringToStringsMap getResponseHeaders()
	{
		StringToStringsMap headers = new StringToStringsMap();
		for( HeaderConfig header : getConfig().getHeaderList() )
			headers.add( header.getName(), header.getValue() );
		return headers;
	}

	public void setResponseHeaders( StringToStringsMap headers )
	{
		getConfig().setHeaderArray( new HeaderConfig[0] );
		for( Map.Entry<String, List<String>> entry : headers.entrySet() )
			for( String value : entry.getValue() )
			{
				HeaderConfig header = getConfig().addNewHeader();
				header.setName( entry.getKey() );
				header.setValue( value );
			}
	}

	/**
	 * The result of the last request this response answered, or null.
	 */
	public RestMockResult getMockResult()
	{
		return mockResult;
	}

	public void setMockResult( RestMockResult mockResult )
	{
		this.mockResult = mockResult;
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

	public void setDataSourceName( String dataSourceName )
	{
		String old = getDataSourceName();
		getConfig().setDataSource( dataSourceName );
		notifyPropertyChanged( "dataSource", old, dataSourceName );
	}
}
