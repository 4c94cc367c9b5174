// Stand-in for the Ready! API analytics library: the base of a provider, for one product.
package com.welvitro.analytics.impl;

import com.welvitro.analytics.api.AnalyticsProvider;
import com.welvitro.analytics.api.ProductInfo;

public abstract class BaseAnalyticsProvider implements AnalyticsProvider
{
	protected final ProductInfo productInfo;

	public BaseAnalyticsProvider( ProductInfo productInfo )
	{
		this.productInfo = productInfo;
	}
}
