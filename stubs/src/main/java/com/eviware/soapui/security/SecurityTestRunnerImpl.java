// Stand-in for the SoapUI host core: the runner of a security test, which runs its test case and the scans.
package com.eviware.soapui.security;

import com.eviware.soapui.model.testsuite.TestCaseRunner;

public abstract class SecurityTestRunnerImpl implements SecurityTestRunner, TestCaseRunner
{
}
