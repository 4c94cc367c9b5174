/*
 * Unchecked exception for an API definition that cannot be imported; the constructor that takes a
 * cause uses a fixed message.
 */
package com.eviware.soapui.impl.actions;

public class UnsupportedDefinitionException extends IllegalArgumentException {
    public UnsupportedDefinitionException( String message ) {
        super( message );
    }

    public UnsupportedDefinitionException( Throwable cause ) {
        super( "The definition could not be parsed", cause);
    }
}
