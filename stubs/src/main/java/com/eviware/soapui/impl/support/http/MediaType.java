// Stand-in for the SoapUI host core: an item with a media type (content type) that can be changed.
package com.eviware.soapui.impl.support.http;

public interface MediaType
{
	public String getMediaType();

	public void setMediaType( String mediaType );
}
