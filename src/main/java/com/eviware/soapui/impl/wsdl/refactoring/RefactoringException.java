/*
 * Checked exception that carries only a message text.
 */
package com.eviware.soapui.impl.wsdl.refactoring;

public class RefactoringException extends Exception
{
	public RefactoringException( String text )
	{
		super( text );
	}
}
