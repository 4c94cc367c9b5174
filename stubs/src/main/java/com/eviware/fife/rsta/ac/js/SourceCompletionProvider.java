// Stand-in for the SoapUI fork of RSTALanguageSupport: the completion of a script's source, over languagesupport's SourceCompletionProvider.
package com.eviware.fife.rsta.ac.js;

import org.fife.rsta.ac.js.ast.VariableResolver;

import com.eviware.fife.rsta.ac.js.ast.jsType.JavaScriptTypesFactory;
import com.eviware.fife.rsta.ac.js.ast.type.TypeDeclarationFactory;

public class SourceCompletionProvider
{
	private final org.fife.rsta.ac.js.SourceCompletionProvider provider;

	public SourceCompletionProvider( org.fife.rsta.ac.js.SourceCompletionProvider provider )
	{
		this.provider = provider;
	}

	public org.fife.rsta.ac.js.SourceCompletionProvider getSourceCompletionProvider()
	{
		return provider;
	}

	public TypeDeclarationFactory getTypesFactory()
	{
		return new TypeDeclarationFactory( provider.getTypesFactory() );
	}

	public JavaScriptTypesFactory getJavaScriptTypesFactory()
	{
		return new JavaScriptTypesFactory( provider.getJavaScriptTypesFactory() );
	}

	public VariableResolver getVariableResolver()
	{
		return provider.getVariableResolver();
	}

	public void setSelf( String self )
	{
		provider.setSelf( self );
	}
}
