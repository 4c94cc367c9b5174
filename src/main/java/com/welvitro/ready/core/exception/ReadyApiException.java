package com.welvitro.ready.core.exception;

/**
 * A failure of a Ready! API job, with its cause.
 */
public class ReadyApiException extends Exception
{
	public ReadyApiException( String message, Throwable cause )
	{
		super( message, cause );
	}
}
