package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

/**
 * An entry of an Assertion TestStep.
 */
public class AssertionEntry
{
}
