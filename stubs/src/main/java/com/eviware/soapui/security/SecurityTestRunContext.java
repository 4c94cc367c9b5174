// Stand-in for the SoapUI host core: the context of a security test run.
package com.eviware.soapui.security;

import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.security.result.SecurityTestStepResult;

import com.eviware.soapui.model.testsuite.TestCaseRunContext;

public interface SecurityTestRunContext extends TestCaseRunContext
{
	public SecurityTestStepResult getOriginalTestStepResult();

	public SecurityScan getCurrentScan();
}
