// Stand-in for the SoapUI fork of RSTALanguageSupport: a declared variable, languagesupport's JavaScriptVariableDeclaration.
package com.eviware.fife.rsta.ac.js.ast;

import org.fife.rsta.ac.js.ast.CodeBlock;

import com.eviware.fife.rsta.ac.js.SourceCompletionProvider;

public class JavaScriptVariableDeclaration extends org.fife.rsta.ac.js.ast.JavaScriptVariableDeclaration
{
	public JavaScriptVariableDeclaration( String name, int offset, SourceCompletionProvider provider, CodeBlock block )
	{
		super( name, offset, provider.getSourceCompletionProvider(), block );
	}
}
