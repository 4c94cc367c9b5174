// Stand-in for the SoapUI host core: a security test run listener that does nothing, to override in part.
package com.eviware.soapui.security.support;

import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.security.SecurityTestRunContext;
import com.eviware.soapui.security.result.SecurityScanRequestResult;
import com.eviware.soapui.security.result.SecurityScanResult;
import com.eviware.soapui.security.result.SecurityTestStepResult;

public class SecurityTestRunListenerAdapter implements SecurityTestRunListener
{
	public void beforeRun( TestCaseRunner testRunner, SecurityTestRunContext runContext )
	{
	}

	public void beforeStep( TestCaseRunner testRunner, SecurityTestRunContext runContext, TestStepResult result )
	{
	}

	public void afterOriginalStep( TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityTestStepResult result )
	{
	}

	public void beforeSecurityScan( TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityScan securityScan )
	{
	}

	public void afterSecurityScanRequest( TestCaseRunner testRunner, SecurityTestRunContext runContext,
			SecurityScanRequestResult result )
	{
	}

	public void afterSecurityScan( TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityScanResult result )
	{
	}

	public void afterStep( TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityTestStepResult result )
	{
	}

	public void afterRun( TestCaseRunner testRunner, SecurityTestRunContext runContext )
	{
	}
}
