// Stand-in for the SoapUI host core: small stream and naming helpers.
package com.eviware.soapui.support;

import java.awt.Desktop;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.workspace.Workspace;

public class SoapUITools
{
	/**
	 * The name a copy of an object gets by default.
	 */
	public static String generateNameForCopyObject( String name )
	{
		return "Copy of " + name;
	}

	/**
	 * Asks for the name of a new project, offering one that no project of the workspace has.
	 * 
	 * @return the name, or null when canceled
	 */
	public static String askUserForNewProjectName( String description, Workspace workspace )
	{
		String name = "Project";
		for( int c = 2; workspace != null && workspace.getProjectByName( name ) != null; c++ )
			name = "Project " + c;
		return askUserForNewObjectName( "Specify name of new Project", description, name );
	}

	/**
	 * @return the name entered, or null when canceled
	 */
	public static String askUserForNewObjectName( String question, String title, String defaultName )
	{
		return UISupport.prompt( question, title, defaultName );
	}

	/**
	 * Opens the address with the system's browser or mail client.
	 */
	public static void openURL( String url )
	{
		try
		{
			if( !Desktop.isDesktopSupported() )
				throw new IOException( "no desktop to open " + url );
			if( url.startsWith( "mailto:" ) )
				Desktop.getDesktop().mail( new URI( url ) );
			else
				Desktop.getDesktop().browse( new URI( url ) );
		}
		catch( Exception e )
		{
			SoapUI.logError( e, "Failed to open [" + url + "]" );
		}
	}

	public static ByteArrayOutputStream readAll( InputStream instream, long maxSize ) throws IOException
	{
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		long total = 0;
		int len;
		while( ( maxSize <= 0 || total < maxSize ) && ( len = instream.read( buffer ) ) != -1 )
		{
			int toWrite = maxSize > 0 ? ( int )Math.min( len, maxSize - total ) : len;
			outstream.write( buffer, 0, toWrite );
			total += toWrite;
		}
		outstream.close();
		return outstream;
	}

	/**
	 * Resolves a relative path against the folder of the base path or url; an absolute path is returned as is.
	 */
	public static String joinRelativeUrl( String baseUrl, String path )
	{
		if( path == null || new java.io.File( path ).isAbsolute() || baseUrl == null )
			return path;

		int index = Math.max( baseUrl.lastIndexOf( '/' ), baseUrl.lastIndexOf( '\\' ) );
		return index < 0 ? path : baseUrl.substring( 0, index + 1 ) + path;
	}
}
