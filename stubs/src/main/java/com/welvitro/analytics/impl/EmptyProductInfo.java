// Stand-in for the Ready! API analytics library: a product with no details.
package com.welvitro.analytics.impl;

import com.welvitro.analytics.api.ProductInfo;

public class EmptyProductInfo implements ProductInfo
{
	public String getVersion()
	{
		return "";
	}
}
