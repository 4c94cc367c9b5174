// Stand-in for the SoapUI host core: the result of the security scans of one test step.
package com.eviware.soapui.security.result;

import java.util.List;

import com.eviware.soapui.model.testsuite.TestStep;

public class SecurityTestStepResult implements SecurityResult
{
	private final TestStep testStep;
	private final ResultStatus status;
	private final long timeStamp;
	private final long timeTaken;
	private final List<SecurityScanResult> securityScanResultList;

	public SecurityTestStepResult( TestStep testStep, ResultStatus status, long timeStamp, long timeTaken,
			List<SecurityScanResult> securityScanResultList )
	{
		this.testStep = testStep;
		this.status = status;
		this.timeStamp = timeStamp;
		this.timeTaken = timeTaken;
		this.securityScanResultList = securityScanResultList;
	}

	public TestStep getTestStep()
	{
		return testStep;
	}

	public ResultStatus getStatus()
	{
		return status;
	}

	public long getTimeStamp()
	{
		return timeStamp;
	}

	public long getTimeTaken()
	{
		return timeTaken;
	}

	public List<SecurityScanResult> getSecurityScanResultList()
	{
		return securityScanResultList;
	}
}
