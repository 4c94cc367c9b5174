// Stand-in for the Ready! API analytics manager: the categories actions are tracked under, and the provider
// factories registered with it (whose providers send nothing).
package com.welvitro.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import com.welvitro.analytics.api.AnalyticsProviderFactory;

public class AnalyticsManager
{
	public enum Category
	{
		SOAPUING, SERVICEV
	}

	private final List<AnalyticsProviderFactory> factories = new ArrayList<AnalyticsProviderFactory>();
	private ExecutorService executorService;

	public void setExecutorService( ExecutorService executorService )
	{
		this.executorService = executorService;
	}

	public void registerAnalyticsProviderFactory( AnalyticsProviderFactory factory )
	{
		factories.add( factory );
	}

	public void clearProviders()
	{
		factories.clear();
	}
}
