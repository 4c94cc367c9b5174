// Stand-in for the SoapUI host core: the result of a security scan.
package com.eviware.soapui.security.result;

import java.util.List;

public class SecurityScanResult implements SecurityResult
{
	private final String securityScanName;
	private final ResultStatus status;
	private final long timeStamp;
	private final long timeTaken;
	private final List<SecurityScanRequestResult> securityRequestResultList;

	public SecurityScanResult( String securityScanName, ResultStatus status, long timeStamp, long timeTaken,
			List<SecurityScanRequestResult> securityRequestResultList )
	{
		this.securityScanName = securityScanName;
		this.status = status;
		this.timeStamp = timeStamp;
		this.timeTaken = timeTaken;
		this.securityRequestResultList = securityRequestResultList;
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
