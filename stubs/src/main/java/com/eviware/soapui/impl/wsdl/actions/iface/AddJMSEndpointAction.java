// Stand-in for the SoapUI host core: the action that asks for a JMS endpoint and adds it to an interface.
package com.eviware.soapui.impl.wsdl.actions.iface;

import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class AddJMSEndpointAction extends AbstractSoapUIAction<AbstractInterface<?>>
{
	private String newEndpoint;

	public AddJMSEndpointAction()
	{
		super( "Add JMS endpoint", "Adds a JMS endpoint to the interface" );
	}

	/**
	 * Asks for the endpoint (jms://session::queue_name) and adds it to the interface; nothing when none is given.
	 */
	public void perform( AbstractInterface<?> iface, Object param )
	{
		newEndpoint = null;
		String endpoint = UISupport.prompt( "JMS endpoint to add", getName(), "jms://" );
		if( !StringUtils.hasContent( endpoint ) || endpoint.trim().equals( "jms://" ) )
			return;
		newEndpoint = endpoint.trim();
		iface.addEndpoint( newEndpoint );
	}

	/**
	 * The endpoint added by the last perform, null if none was added.
	 */
	public String getNewEndpoint()
	{
		return newEndpoint;
	}
}
