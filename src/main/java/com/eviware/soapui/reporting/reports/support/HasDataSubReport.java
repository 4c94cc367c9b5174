/*
 * Lets a report source say whether it has any rows to render.
 */
package com.eviware.soapui.reporting.reports.support;

public interface HasDataSubReport
{
	public boolean hasData();
}
