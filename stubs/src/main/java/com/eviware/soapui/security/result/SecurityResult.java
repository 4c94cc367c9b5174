// Stand-in for the SoapUI host core: the result of a security test, scan or scan request.
package com.eviware.soapui.security.result;

public interface SecurityResult
{
	public enum ResultStatus
	{
		OK, FAILED;

		/**
		 * Whether the status reports a found vulnerability.
		 */
		public boolean isAlert()
		{
			return this == FAILED;
		}
	}
}
