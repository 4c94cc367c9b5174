/*
 * Loads a project from a file URL, opening it as a composite project when the path names a
 * directory and otherwise delegating to the parent loader.
 */
package com.eviware.soapui.impl.support.wsdl;

import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.wsdl.support.wsdl.UrlWsdlLoader;
import com.eviware.soapui.support.UISupport;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;

public class UrlWsdlLoaderPro extends UrlWsdlLoader
{
	public UrlWsdlLoaderPro(String url)
	{
		super(url);
	}

	@Override
    protected InputStream handleFile(String path) throws Exception
	{
		URL url = new URL( path );
		// The URL path is percent-decoded as UTF-8, so a path such as /a%20b/proj becomes the
		// directory /a b/proj.
		File file = new File( URLDecoder.decode( url.getPath(), "UTF-8"));
		
		if( file.isDirectory() )
        {
			return openCompositeProjectDirectory(file);
        }
	
	   return super.handleFile( path );
	}

	private InputStream openCompositeProjectDirectory(File dir)
   {
      // A directory without settings.xml in its listing is reported to the user and yields null
      // rather than a stream.
      if( !Arrays.asList( dir.list() ).contains( "settings.xml" ))
      {
         UISupport.showErrorMessage( dir.getName() + " is not a composite project directory." );
         return null;
      }
      return CompositeProjects.loadCompositeProjectFile(dir);
   }
}
