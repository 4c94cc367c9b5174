// Stand-in for the SoapUI host core: loads a WADL and the documents it includes from a URL or file.
package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.impl.wsdl.support.wsdl.UrlWsdlLoader;

public class UrlRestLoader extends UrlWsdlLoader
{
	public UrlRestLoader( String url )
	{
		super( url );
	}
}
