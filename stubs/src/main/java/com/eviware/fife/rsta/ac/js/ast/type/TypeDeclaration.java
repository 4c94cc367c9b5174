// Stand-in for the SoapUI fork of RSTALanguageSupport: a type known to the completion, languagesupport's TypeDeclaration.
package com.eviware.fife.rsta.ac.js.ast.type;

public class TypeDeclaration extends org.fife.rsta.ac.js.ast.type.TypeDeclaration
{
	public TypeDeclaration( String pkg, String apiName, String jsName, boolean staticsOnly,
			boolean supportsBeanProperties )
	{
		super( pkg, apiName, jsName, staticsOnly, supportsBeanProperties );
	}

	static TypeDeclaration of( org.fife.rsta.ac.js.ast.type.TypeDeclaration type )
	{
		if( type == null || type instanceof TypeDeclaration )
			return ( TypeDeclaration )type;
		return new TypeDeclaration( type.getPackageName(), type.getAPITypeName(), type.getJSName(),
				type.isStaticsOnly(), type.supportsBeanProperties() );
	}
}
