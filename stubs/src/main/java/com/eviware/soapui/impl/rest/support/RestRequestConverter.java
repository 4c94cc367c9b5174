// Stand-in for the SoapUI host core: converts REST requests of old project files; only its failure is named here.
package com.eviware.soapui.impl.rest.support;

public class RestRequestConverter
{
	/**
	 * Thrown when an old REST request can not be converted.
	 */
	public static class RestConversionException extends RuntimeException
	{
		public RestConversionException( String message )
		{
			super( message );
		}
	}
}
