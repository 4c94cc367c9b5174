// Stand-in for the SoapUI host core: marks a test step that loops back to an earlier step of its test case.
package com.eviware.soapui.model.testsuite;

public interface LoopTestStep
{
}
