// Stand-in for the Ready! API licence service: the keys of its analytics project (none here).
package com.welvitro.ready.license.analytics;

public class ReadyApiLicenseAnalytics
{
	public static final String KEEN_PROJECT_ID = "";
	public static final String KEEN_IO_WRITE_KEY = "";
	public static final String KEEN_IO_READ_KEY = "";
}
