/*
 * Resolves logo URLs to readable streams by searching three places in order: a logos folder under
 * the home reports directory, a logos folder under the directory named by the JRCodeTemplates
 * setting, then classpath image resources. A file match returns a connection whose stream is
 * already open, while a resource match delegates to the resource URL's own connection. When
 * nothing matches, the miss is logged to the report log and FileNotFoundException is thrown.
 */
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.ReportLog;
import com.eviware.soapui.SoapUI;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ReadyApiPaths;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Path;

/**
 * Protocol handler that resolves report logo URLs.
 */
public class LogoProtocolHandler extends URLStreamHandler
{

	private Path logosDir = ReadyApiPaths.relativeToReadyApiHomeDir( "reports", "logos" );
	/**
	 * Read once when the handler is created, so later changes to the setting do not reach this
	 * instance; null when the setting is absent.
	 */
	private File jrCodeTemplatesDir = SoapUI.getSettings().getString( "JRCodeTemplates", null ) == null ? null : new File( SoapUI
			.getSettings().getString( "JRCodeTemplates", "" ) );
	private File logoTemplatesDir = jrCodeTemplatesDir == null ? null : new File( jrCodeTemplatesDir, "logos" );

	@Override
	protected URLConnection openConnection( URL url ) throws IOException
	{
		String urlPath = url.getPath();

		// try to find the logo in the reports directory of the home directory
		File f = logosDir.resolve( urlPath.replaceFirst( "^/+", "" ) ).toFile();
		// The path checked here had all leading slashes dropped so Path.resolve treats it as
		// relative; e.g. //img/top.png resolves to img/top.png inside the logos folder.
		if( f.exists() )
		{
			return new LogoConnection( url, f );
		}

		// try to find the logo on the JR templates directory
		f = new File( logoTemplatesDir, urlPath );
		if( f.exists() )
		{
			return new LogoConnection( url, f );
		}

		// try to find the logo in the resources directory
		if( urlPath.startsWith( "/" ) )
		{
			urlPath = urlPath.substring( 1 );
		}
		URL logoURL = UISupport.getImageResourcePath( '/' + urlPath );
		if( null != logoURL )
		{
			return logoURL.openConnection();
		}

		ReportLog.getReportLog().error( new StringBuilder("Missing logo for path [").append( urlPath ).append( "]").toString());

		throw new FileNotFoundException( new StringBuilder("Missing logo for path [").append( urlPath ).append( "]").toString() );
	}

	private class LogoConnection extends URLConnection
	{

		private InputStream stream;

		/**
		 * Opens the file at once, so a file removed after the exists check surfaces as
		 * FileNotFoundException from openConnection, and connect has nothing left to do.
		 */
		public LogoConnection( URL url, File file ) throws FileNotFoundException
		{
			super( url );

			stream = new BufferedInputStream( new FileInputStream( file ) );
		}

		@Override
		public void connect() throws IOException
		{
			// Empty
		}

		@Override
		public InputStream getInputStream() throws IOException
		{
			return stream;
		}

	}

}
