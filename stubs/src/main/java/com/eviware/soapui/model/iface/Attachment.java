// Stand-in for the SoapUI host core: a file attached to a request or response.
package com.eviware.soapui.model.iface;

public interface Attachment
{
	public String getName();

	public String getContentType();
}
