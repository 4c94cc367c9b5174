// Stand-in for the SoapUI host core: a request of an interface operation.
package com.eviware.soapui.model.iface;

import com.eviware.soapui.model.ModelItem;

public interface Request extends ModelItem
{
	public String getEndpoint();

	public String getAuthType();

	/**
	 * The operation the request belongs to, or null for a plain HTTP request.
	 */
	public Operation getOperation();
}
