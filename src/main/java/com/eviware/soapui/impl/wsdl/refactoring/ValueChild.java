package com.eviware.soapui.impl.wsdl.refactoring;

/**
 * Abstract interface to represent Text, Comment or Element.
 */
public interface ValueChild {
}
