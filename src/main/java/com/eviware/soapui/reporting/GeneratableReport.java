package com.eviware.soapui.reporting;

import com.eviware.soapui.model.settings.Settings;

import javax.swing.JComponent;

/**
 * A report that a ReportEngine can generate for a ModelItemReport.
 */
public interface GeneratableReport
{
	String getName();

	/**
	 * The panel where the user configures the report before generating it.
	 */
	JComponent getConfigurationComponent( Settings settings );

	/**
	 * Generates the report as configured in its configuration component; returns where it went, or null if nothing was
	 * generated.
	 */
	String generate( Settings settings ) throws Exception;

	/**
	 * Generates the report in each of the given formats into the given folder; returns the files written.
	 */
	String[] generate( Settings settings, String[] formats, String path ) throws Exception;

	void release();
}
