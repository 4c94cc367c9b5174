package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

/**
 * Marks what an assertion entry of an Assertion TestStep can be added to.
 */
public interface AssertionEntryMarker
{
}
