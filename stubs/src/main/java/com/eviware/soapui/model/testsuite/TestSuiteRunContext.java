// Stand-in for the SoapUI host core: the context of a test suite run.
package com.eviware.soapui.model.testsuite;

public interface TestSuiteRunContext extends TestRunContext
{
}
