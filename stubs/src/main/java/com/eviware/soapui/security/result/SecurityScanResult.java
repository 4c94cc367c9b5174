// Stand-in for the SoapUI host core: the result of a security scan.
package com.eviware.soapui.security.result;

import com.eviware.soapui.model.security.SecurityScan;

import java.util.List;

public class SecurityScanResult implements SecurityResult
{
	private final String securityScanName;
	private final ResultStatus status;
	private final long timeStamp;
	private final long timeTaken;
	private final List<SecurityScanRequestResult> securityRequestResultList;
	private SecurityScan securityScan;

	public SecurityScanResult( String securityScanName, ResultStatus status, long timeStamp, long timeTaken,
			List<SecurityScanRequestResult> securityRequestResultList )
	{
		this.securityScanName = securityScanName;
		this.status = status;
		this.timeStamp = timeStamp;
		this.timeTaken = timeTaken;
		this.securityRequestResultList = securityRequestResultList;
	}

	public SecurityScanResult( SecurityScan securityScan, ResultStatus status, long timeStamp, long timeTaken,
			List<SecurityScanRequestResult> securityRequestResultList )
	{
		this( securityScan.getName(), status, timeStamp, timeTaken, securityRequestResultList );
		this.securityScan = securityScan;
	}

	/**
	 * The scan that gave this result; null when the result was made from the scan's name only.
	 */
	public SecurityScan getSecurityScan()
	{
		return securityScan;
	}

	/**
	 * The messages of the scan's requests, one a line.
	 */
	public String getSecurityTestLog()
	{
		StringBuilder log = new StringBuilder();
		for( SecurityScanRequestResult requestResult : securityRequestResultList )
			for( SecurityScanResultMessage message : requestResult.getMessages() )
				log.append( message.getMessage() ).append( '\n' );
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

	public String getSecurityScanName()
	{
		return securityScanName;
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

	public List<SecurityScanRequestResult> getSecurityRequestResultList()
	{
		return securityRequestResultList;
	}
}
