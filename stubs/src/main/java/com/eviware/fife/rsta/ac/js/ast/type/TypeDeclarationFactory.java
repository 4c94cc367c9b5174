// Stand-in for the SoapUI fork of RSTALanguageSupport: the types known to the completion, over languagesupport's TypeDeclarationFactory.
package com.eviware.fife.rsta.ac.js.ast.type;

public class TypeDeclarationFactory
{
	private final org.fife.rsta.ac.js.ast.type.TypeDeclarationFactory factory;

	public TypeDeclarationFactory( org.fife.rsta.ac.js.ast.type.TypeDeclarationFactory factory )
	{
		this.factory = factory;
	}

	public TypeDeclaration getTypeDeclaration( String name )
	{
		return TypeDeclaration.of( factory.getTypeDeclaration( name ) );
	}

	public void addType( String name, TypeDeclaration type )
	{
		factory.addType( name, type );
	}
}
