// Stand-in for the SoapUI host core: an item that names the page of the online help about it.
package com.eviware.soapui.impl.support;

public interface HasHelpUrl
{
	public String getHelpUrl();
}
