// Stand-in for the SoapUI host core: a SOAP request of a WSDL operation, held in memory.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.AbstractRequestConfig;
import com.eviware.soapui.config.WsdlRequestConfig;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessagePart;
import com.eviware.soapui.impl.wsdl.submit.transports.http.WsdlResponse;

public class WsdlRequest extends AbstractHttpRequest<AbstractRequestConfig>
{
	/**
	 * Fired when the response, and with it its content, changed.
	 */
	public static final String RESPONSE_CONTENT_PROPERTY = RESPONSE_PROPERTY;

	private final WsdlRequestConfig config = WsdlRequestConfig.Factory.newInstance();
	private final WsdlOperation operation;

	public WsdlRequest( WsdlOperation operation, String name )
	{
		super( name );
		this.operation = operation;
	}

	/**
	 * The saved form of the request: it holds the endpoint
	 */
	public WsdlRequestConfig getConfig()
	{
		return config;
	}

	@Override
	public void setEndpoint( String endpoint )
	{
		config.setEndpoint( endpoint );
		super.setEndpoint( endpoint );
	}

	public WsdlOperation getOperation()
	{
		return operation;
	}

	/**
	 * The response to the request when it came from a SOAP transport, else null.
	 */
	@Override
	public WsdlResponse getResponse()
	{
		return super.getResponse() instanceof WsdlResponse ? ( WsdlResponse )super.getResponse() : null;
	}

	public ModelItem getParent()
	{
		return operation;
	}

	/**
	 * The parts of the operation's input message.
	 */
	public MessagePart[] getRequestParts()
	{
		return operation.getDefaultRequestParts();
	}
}
