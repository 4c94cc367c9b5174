// Stand-in for the Ready! API analytics manager: the categories actions are tracked under.
package com.welvitro.analytics;

public class AnalyticsManager
{
	public enum Category
	{
		SOAPUING, SERVICEV
	}
}
