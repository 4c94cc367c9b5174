package com.eviware.soapui.impl.rpc;

import com.eviware.soapui.impl.support.AbstractHttpRequest;

/**
 * The request of an XML-RPC call: an HTTP request whose body is the XML-RPC methodCall document and whose response is
 * the methodResponse document
 */
public abstract class XmlRpcRequest extends AbstractHttpRequest<Object>
{
	protected XmlRpcRequest( String name )
	{
		super( name );
	}
}
