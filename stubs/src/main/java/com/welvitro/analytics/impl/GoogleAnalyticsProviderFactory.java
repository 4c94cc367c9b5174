// Stand-in for the Ready! API analytics library: Google Analytics, which is never contacted here; its providers send nothing.
package com.welvitro.analytics.impl;

import com.welvitro.analytics.ActionDescription;
import com.welvitro.analytics.api.AnalyticsProvider;
import com.welvitro.analytics.api.AnalyticsProviderFactory;
import com.welvitro.analytics.api.ProductInfo;

public class GoogleAnalyticsProviderFactory implements AnalyticsProviderFactory
{
	private final ProductInfo productInfo;

	public GoogleAnalyticsProviderFactory( ProductInfo productInfo, String trackingId )
	{
		this.productInfo = productInfo;
	}

	public String getName()
	{
		return "Google Analytics";
	}

	public String getDescription()
	{
		return "Google Analytics (not contacted)";
	}

	public AnalyticsProvider allocateProvider()
	{
		return new BaseAnalyticsProvider( productInfo )
		{
			public void trackAction( ActionDescription action )
			{
			}
		};
	}
}
