// Stand-in for the SoapUI fork of RSTALanguageSupport: the completion provider of a script editor, over languagesupport's JavaScriptCompletionProvider.
package com.eviware.fife.rsta.ac.js;

public class JavaScriptCompletionProvider
{
	private final org.fife.rsta.ac.js.JavaScriptCompletionProvider provider;
	private final SourceCompletionProvider sourceProvider;

	public JavaScriptCompletionProvider( org.fife.rsta.ac.js.JavaScriptCompletionProvider provider )
	{
		this.provider = provider;
		sourceProvider = new SourceCompletionProvider( provider.getProvider() );
	}

	public org.fife.rsta.ac.js.JavaScriptCompletionProvider getCompletionProvider()
	{
		return provider;
	}

	public SourceCompletionProvider getProvider()
	{
		return sourceProvider;
	}
}
