// Stand-in for the SoapUI fork of RSTALanguageSupport: a jar as a class file source, over languagesupport's JarLibraryInfo.
package com.eviware.fife.rsta.ac.java.buildpath;

import java.io.IOException;
import java.util.Enumeration;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class JarLibraryInfo
{
	private final org.fife.rsta.ac.java.buildpath.JarLibraryInfo info;

	public JarLibraryInfo( String jarFile )
	{
		info = new org.fife.rsta.ac.java.buildpath.JarLibraryInfo( jarFile );
	}

	public org.fife.rsta.ac.java.buildpath.JarLibraryInfo getLibraryInfo()
	{
		return info;
	}

	/**
	 * @return the jar's packages as nested maps: a package name maps to the map of its content, a class name to null
	 */
	public TreeMap createPackageMap() throws IOException
	{
		TreeMap<String, TreeMap> root = new TreeMap<String, TreeMap>();
		try( JarFile jar = new JarFile( info.getJarFile() ) )
		{
			for( Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); )
			{
				String name = e.nextElement().getName();
				if( !name.endsWith( ".class" ) || name.indexOf( '$' ) >= 0 )
					continue;
				String[] parts = name.substring( 0, name.length() - 6 ).split( "/" );
				TreeMap<String, TreeMap> map = root;
				for( int i = 0; i < parts.length - 1; i++ )
				{
					TreeMap<String, TreeMap> next = map.get( parts[i] );
					if( next == null )
					{
						next = new TreeMap<String, TreeMap>();
						map.put( parts[i], next );
					}
					map = next;
				}
				map.put( parts[parts.length - 1], null );
			}
		}
		return root;
	}
}
