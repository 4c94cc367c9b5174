// Stand-in for the SoapUI host core: what a security scan reports of one of its requests.
package com.eviware.soapui.model.security;

public class ScanRequestReportData
{
	private final String cweId;
	private final String actionPoint;

	public ScanRequestReportData( String cweId, String actionPoint )
	{
		this.cweId = cweId;
		this.actionPoint = actionPoint;
	}

	public String getCweId()
	{
		return cweId;
	}

	public String getActionPoint()
	{
		return actionPoint;
	}
}
