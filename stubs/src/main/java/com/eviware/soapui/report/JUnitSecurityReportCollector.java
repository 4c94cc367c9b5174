// Stand-in for the SoapUI host core: collects JUnit-style results of security test runs; a failed scan fails the test case.
package com.eviware.soapui.report;

import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.security.SecurityTestRunContext;
import com.eviware.soapui.security.result.SecurityResult;
import com.eviware.soapui.security.result.SecurityScanRequestResult;
import com.eviware.soapui.security.result.SecurityScanResult;
import com.eviware.soapui.security.result.SecurityTestStepResult;
import com.eviware.soapui.security.support.SecurityTestRunListener;

public class JUnitSecurityReportCollector extends JUnitReportCollector implements SecurityTestRunListener
{
	private boolean scanFailed;

	public void beforeRun( TestCaseRunner testRunner, SecurityTestRunContext runContext )
	{
		reset();
		scanFailed = false;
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
		if( result.getStatus() == SecurityResult.ResultStatus.FAILED )
			scanFailed = true;
	}

	public void afterStep( TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityTestStepResult result )
	{
	}

	public void afterRun( TestCaseRunner testRunner, SecurityTestRunContext runContext )
	{
		addTestCase( testRunner, scanFailed );
	}
}
