// Stand-in for the Ready! API analytics: tracking does nothing.
package com.eviware.soapui.analytics;

import com.welvitro.analytics.AnalyticsManager;

public class Analytics
{
	public static void trackAction( ReadyApiActions action, String... params )
	{
	}

	public static void trackAction( AnalyticsManager.Category category, ReadyApiActions action, String... params )
	{
	}
}
