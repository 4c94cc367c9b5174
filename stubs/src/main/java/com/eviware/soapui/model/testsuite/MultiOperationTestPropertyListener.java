// Stand-in for the SoapUI host core: a property listener that also handles many properties added or removed at once.
package com.eviware.soapui.model.testsuite;

public interface MultiOperationTestPropertyListener extends TestPropertyListener
{
}
