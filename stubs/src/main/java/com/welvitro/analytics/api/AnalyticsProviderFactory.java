// Stand-in for the Ready! API analytics library: makes the providers of one kind of destination.
package com.welvitro.analytics.api;

public interface AnalyticsProviderFactory
{
	public String getName();

	public String getDescription();

	public AnalyticsProvider allocateProvider();
}
