// Stand-in for the Ready! API analytics library: a destination of analytics events.
package com.welvitro.analytics.api;

import com.welvitro.analytics.ActionDescription;

public interface AnalyticsProvider
{
	public void trackAction( ActionDescription action );
}
