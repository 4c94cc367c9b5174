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

	public String getSecurityTestStepName()
	{
		return testStep.getName();
	}

	/**
	 * The logs of the step's scans, one after the other.
	 */
	public String getSecurityTestLog()
	{
		StringBuilder log = new StringBuilder();
		for( SecurityScanResult scanResult : securityScanResultList )
			log.append( scanResult.getSecurityTestLog() );
		return log.toString();
	}

	/**
	 * The status the log shows an icon for.
	 */
	public ResultStatus getLogIconStatus()
	{
		return status;
	}

	/**
	 * The status the progress of the run shows.
	 */
	public ResultStatus getExecutionProgressStatus()
	{
		return status;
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
