// Stand-in for the SoapUI host core: a runner of a security test.
package com.eviware.soapui.security;

import com.eviware.soapui.model.testsuite.TestRunner;

public interface SecurityTestRunner extends TestRunner
{
	public SecurityTest getSecurityTest();
}
