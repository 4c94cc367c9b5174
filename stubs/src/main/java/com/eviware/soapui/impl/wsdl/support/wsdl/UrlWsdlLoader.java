// Stand-in for the SoapUI host core: loads a definition (WSDL, WADL, schema) and the documents it imports from a URL or file.
package com.eviware.soapui.impl.wsdl.support.wsdl;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;

public class UrlWsdlLoader
{
	private final String url;

	public UrlWsdlLoader( String url )
	{
		this.url = toUrl( url );
	}

	/**
	 * A URL for the location; a plain file path becomes a file URL.
	 */
	public static String toUrl( String location )
	{
		if( location.matches( "^[a-zA-Z][a-zA-Z0-9+.-]+:.*" ) )
			return location;
		return new File( location ).toURI().toString();
	}

	/**
	 * The stand-in always loads on the calling thread; the host may load in a worker with a progress dialog.
	 */
	public void setUseWorker( boolean useWorker )
	{
	}

	public String getBaseURI()
	{
		return url;
	}

	public InputStream load() throws Exception
	{
		return load( url );
	}

	public InputStream load( String location ) throws Exception
	{
		String locationUrl = toUrl( location );
		if( locationUrl.startsWith( "file:" ) )
			return handleFile( locationUrl );
		return new URL( locationUrl ).openStream();
	}

	protected InputStream handleFile( String path ) throws Exception
	{
		URL fileUrl = new URL( path );
		return new FileInputStream( new File( URLDecoder.decode( fileUrl.getPath(), "UTF-8" ) ) );
	}
}
