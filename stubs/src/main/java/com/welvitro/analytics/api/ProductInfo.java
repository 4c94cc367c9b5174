// Stand-in for the Ready! API analytics library: the product that analytics events are about.
package com.welvitro.analytics.api;

public interface ProductInfo
{
	public String getVersion();
}
