// Stand-in for the SoapUI host core: a definition (WSDL, WADL) that could not be loaded; show() tells the user.
package com.eviware.soapui.impl.support.definition.support;

import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;

public class InvalidDefinitionException extends SoapUIException
{
	public InvalidDefinitionException( String definition, Exception cause )
	{
		super( "Invalid definition" + ( definition == null ? "" : " [" + definition + "]" ) + ": " + cause.getMessage(),
				cause );
	}

	public InvalidDefinitionException( Exception cause )
	{
		this( null, cause );
	}

	public void show()
	{
		UISupport.showErrorMessage( getMessage() );
	}
}
