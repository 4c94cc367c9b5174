// Stand-in for the SoapUI fork of RSTALanguageSupport: the class file sources, languagesupport's JarManager.
package com.eviware.fife.rsta.ac.java;

import java.io.IOException;

import org.fife.rsta.ac.java.buildpath.LibraryInfo;

import com.eviware.fife.rsta.ac.java.buildpath.JarLibraryInfo;

public class JarManager extends org.fife.rsta.ac.java.JarManager
{
	public boolean addClassFileSource( JarLibraryInfo info ) throws IOException
	{
		return addClassFileSource( info.getLibraryInfo() );
	}

	@Override
	public void addCurrentJreClassFileSource() throws IOException
	{
		// languagesupport reads the JRE's classes from its rt.jar; Java 9 and later have none, then nothing is added
		LibraryInfo info = LibraryInfo.getMainJreJarInfo();
		if( info != null )
			addClassFileSource( info );
	}
}
