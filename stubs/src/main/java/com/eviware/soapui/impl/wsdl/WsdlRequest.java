// Stand-in for the SoapUI host core: a SOAP request of a WSDL operation, held in memory.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessagePart;

public class WsdlRequest extends AbstractHttpRequest<Object>
{
	private final WsdlOperation operation;

	public WsdlRequest( WsdlOperation operation, String name )
	{
		super( name );
		this.operation = operation;
	}

	public WsdlOperation getOperation()
	{
		return operation;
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
