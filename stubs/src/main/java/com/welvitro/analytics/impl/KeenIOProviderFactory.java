// Stand-in for the Ready! API analytics library: Keen IO, which is never contacted here; its providers send nothing.
package com.welvitro.analytics.impl;

import com.welvitro.analytics.ActionDescription;
import com.welvitro.analytics.api.AnalyticsProvider;
import com.welvitro.analytics.api.AnalyticsProviderFactory;
import com.welvitro.analytics.api.ProductInfo;

public class KeenIOProviderFactory implements AnalyticsProviderFactory
{
	private final ProductInfo productInfo;

	public KeenIOProviderFactory( ProductInfo productInfo, String projectId, String writeKey, String readKey, boolean batch, boolean debug )
	{
		this.productInfo = productInfo;
	}

	public String getName()
	{
		return "Keen IO";
	}

	public String getDescription()
	{
		return "Keen IO (not contacted)";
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
