// Stand-in for the SoapUI host core: a response of a SOAP mock operation.
package com.eviware.soapui.impl.wsdl.mock;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.config.MockResponseConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.AttachmentContainer;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.MessagePart;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.support.scripting.MockResponseScriptEnginePool;
import com.eviware.soapui.model.testsuite.TestProperty;

public class WsdlMockResponse extends AbstractWsdlModelItem<MockResponseConfig> implements GenericMockResponse<GenericMockRequest>,
		AttachmentContainer
{
	/**
	 * Fired when the response content changed.
	 */
	public static final String RESPONSE_CONTENT_PROPERTY = "responseContent";

	private MockResponseScriptEnginePool scriptEnginePool;
	private MockResult mockResult;
	private XmlBeansPropertiesTestPropertyHolder propertyHolder;
	private final List<Attachment> attachments = new ArrayList<Attachment>();

	public WsdlMockResponse( WsdlMockOperation operation, MockResponseConfig config )
	{
		super( config, operation, null );
	}

	public WsdlMockOperation getMockOperation()
	{
		return ( WsdlMockOperation )getParent();
	}

	public WsdlOperation getOperation()
	{
		return getMockOperation().getOperation();
	}

	/**
	 * The SOAP version of the operation's interface, or null if the operation is unknown.
	 */
	public SoapVersion getSoapVersion()
	{
		return getOperation() == null ? null : getOperation().getInterface().getSoapVersion();
	}

	/**
	 * The attachments added to the response (kept while the project is open; the stand-in sends none).
	 */
	public Attachment[] getAttachments()
	{
		return attachments.toArray( new Attachment[attachments.size()] );
	}

	public void addAttachment( Attachment attachment )
	{
		attachments.add( attachment );
	}

	/**
	 * The parts of the response message of the operation, none if the operation is unknown.
	 */
	public MessagePart[] getResponseParts()
	{
		return getOperation() == null ? new MessagePart[0] : getOperation().getDefaultResponseParts();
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
		notifyPropertyChanged( RESPONSE_CONTENT_PROPERTY, old, responseContent );
	}

	/**
	 * The stand-in answers every SOAP message as XML text.
	 */
	public String getContentType()
	{
		return "text/xml; charset=UTF-8";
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
		mockResult = result;
		return result;
	}

	/**
	 * The result of the last request this response answered, or null.
	 */
	public MockResult getMockResult()
	{
		return mockResult;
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
