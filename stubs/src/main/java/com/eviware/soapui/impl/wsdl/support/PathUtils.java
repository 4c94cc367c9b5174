// Stand-in for the SoapUI host core: resolves paths against the folder of the project file.
package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;

import java.io.File;

public class PathUtils
{
	/**
	 * The folder of the project file that holds the model item; null for a project not saved yet.
	 */
	public static String getExpandedResourceRoot( ModelItem modelItem )
	{
		Project project = modelItem == null ? null : ModelSupport.getModelItemProject( modelItem );
		if( project == null || project.getPath() == null )
			return null;

		return new File( project.getPath() ).getAbsoluteFile().getParent();
	}

	/**
	 * A relative path is taken as relative to the resource root of the model item.
	 */
	public static String resolvePath( String path, ModelItem modelItem )
	{
		if( path == null || path.length() == 0 || new File( path ).isAbsolute() )
			return path;

		String root = getExpandedResourceRoot( modelItem );
		return root == null ? path : new File( root, path ).getAbsolutePath();
	}

	/**
	 * The path as a file path: a relative one is taken as relative to the resource root of the model item.
	 */
	public static String expandPath( String path, ModelItem modelItem )
	{
		return resolvePath( path, modelItem );
	}

	/**
	 * The path with each run of forward slashes made one slash.
	 */
	public static String fixForwardSlashesInPath( String path )
	{
		return path == null ? null : path.replaceAll( "/{2,}", "/" );
	}

	public static boolean isAbsolutePath( String path )
	{
		return path != null && new File( path ).isAbsolute();
	}

	/**
	 * Whether the file or URL can be read.
	 */
	public static boolean targetPathExists( String path )
	{
		if( path == null || path.trim().length() == 0 )
			return false;
		if( new File( path ).exists() )
			return true;
		try
		{
			java.io.InputStream in = new java.net.URL( path ).openStream();
			in.close();
			return true;
		}
		catch( Exception e )
		{
			return false;
		}
	}

	/**
	 * A path of an existing file as a file URL; anything else as it is.
	 */
	public static String ensureFilePathIsUrl( String path ) throws java.net.MalformedURLException
	{
		File file = new File( path );
		return file.exists() ? file.toURI().toURL().toString() : path;
	}
}
