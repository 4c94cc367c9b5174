// Stand-in for the SoapUI host core: the checked exception of the platform.
package com.eviware.soapui.support;

public class SoapUIException extends Exception
{
	public SoapUIException()
	{
	}

	public SoapUIException( String message )
	{
		super( message );
	}

	public SoapUIException( String message, Throwable cause )
	{
		super( message, cause );
	}

	public SoapUIException( Throwable cause )
	{
		super( cause );
	}
}
