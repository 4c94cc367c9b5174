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

	public static boolean isAbsolutePath( String path )
	{
		return path != null && new File( path ).isAbsolute();
	}
}
