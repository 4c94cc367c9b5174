// Stand-in for the SoapUI fork of RSTALanguageSupport: the class file sources, languagesupport's JarManager.
package com.eviware.fife.rsta.ac.java;

import java.io.IOException;

import com.eviware.fife.rsta.ac.java.buildpath.JarLibraryInfo;

public class JarManager extends org.fife.rsta.ac.java.JarManager
{
	public boolean addClassFileSource( JarLibraryInfo info ) throws IOException
	{
		return addClassFileSource( info.getLibraryInfo() );
	}
}
