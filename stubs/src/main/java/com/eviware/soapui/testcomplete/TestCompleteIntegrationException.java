// Stand-in for the TestComplete integration: a failure talking to TestComplete/TestExecute.
package com.eviware.soapui.testcomplete;

public class TestCompleteIntegrationException extends Exception
{
	public TestCompleteIntegrationException( String message )
	{
		super( message );
	}
}
