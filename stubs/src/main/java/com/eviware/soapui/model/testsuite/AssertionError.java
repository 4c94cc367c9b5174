// Stand-in for the SoapUI host core: one error found by an assertion.
package com.eviware.soapui.model.testsuite;

public class AssertionError
{
	private final String message;
	private final ErrorLevel level;
	private final String advice;

	public AssertionError( String message )
	{
		this( ErrorLevel.ERROR, message, null );
	}

	public AssertionError( ErrorLevel level, String message )
	{
		this( level, message, null );
	}

	public AssertionError( String message, ErrorLevel level )
	{
		this( level, message, null );
	}

	public AssertionError( ErrorLevel level, String message, String advice )
	{
		this.level = level;
		this.message = message;
		this.advice = advice;
	}

	public String getMessage()
	{
		return message;
	}

	public ErrorLevel getLevel()
	{
		return level;
	}

	public String getAdvice()
	{
		return advice;
	}

	public String toString()
	{
		return message;
	}
}
