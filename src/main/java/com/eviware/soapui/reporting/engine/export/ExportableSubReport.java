/*
 * Lets a sub-report hand its table to the exporters and report whether it has any data.
 */
package com.eviware.soapui.reporting.engine.export;

public interface ExportableSubReport
{
	public ExportableData getExportableData();

	public boolean hasExportableData();
}
