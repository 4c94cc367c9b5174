package com.welvitro.ready.util;

import com.eviware.soapui.SoapUI;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

/**
 * Small platform helpers of Ready! API.
 */
public class ReadyTools
{
	public static boolean isWindows()
	{
		return System.getProperty( "os.name", "" ).toLowerCase().startsWith( "windows" );
	}

	/**
	 * Deletes the file, or the folder with all it holds, when the program exits.
	 */
	public static void deleteOnExit( File file )
	{
		file.deleteOnExit();
		File[] children = file.listFiles();
		if( children != null )
		{
			for( File child : children )
				deleteOnExit( child );
		}
	}

	/**
	 * Opens the file with the application the desktop associates with it.
	 */
	public static void openFile( String fileName )
	{
		try
		{
			if( Desktop.isDesktopSupported() )
				Desktop.getDesktop().open( new File( fileName ) );
		}
		catch( IOException e )
		{
			SoapUI.logError( e );
		}
	}
}
