// Stand-in for the SoapUI host core: a request could not be dispatched to a mock response.
package com.eviware.soapui.impl.wsdl.mock;

public class DispatchException extends Exception
{
	public DispatchException( String message )
	{
		super( message );
	}

	public DispatchException( Throwable cause )
	{
		super( cause );
	}
}
