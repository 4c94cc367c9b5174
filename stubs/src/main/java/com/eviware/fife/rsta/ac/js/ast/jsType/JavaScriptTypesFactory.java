// Stand-in for the SoapUI fork of RSTALanguageSupport: the cache of type members read from class files, over languagesupport's JavaScriptTypesFactory.
package com.eviware.fife.rsta.ac.js.ast.jsType;

import com.eviware.fife.rsta.ac.java.JarManager;
import com.eviware.fife.rsta.ac.js.SourceCompletionProvider;
import com.eviware.fife.rsta.ac.js.ast.type.TypeDeclaration;

public class JavaScriptTypesFactory
{
	private final org.fife.rsta.ac.js.ast.jsType.JavaScriptTypesFactory factory;

	public JavaScriptTypesFactory( org.fife.rsta.ac.js.ast.jsType.JavaScriptTypesFactory factory )
	{
		this.factory = factory;
	}

	public void setUseBeanProperties( boolean useBeanProperties )
	{
		factory.setUseBeanProperties( useBeanProperties );
	}

	public JavaScriptType getCachedType( TypeDeclaration type, JarManager jarManager, SourceCompletionProvider provider,
			String text )
	{
		org.fife.rsta.ac.js.ast.jsType.JavaScriptType cached = factory.getCachedType( type, jarManager,
				provider.getSourceCompletionProvider(), text );
		return cached == null ? null : new JavaScriptType( cached );
	}
}
