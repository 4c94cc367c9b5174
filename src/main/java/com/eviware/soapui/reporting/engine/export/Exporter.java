/*
 * Common contract for the format writers: write a sub-report into a folder and return the path of
 * the top-level file written.
 */
package com.eviware.soapui.reporting.engine.export;

import java.io.IOException;

interface Exporter
{

	public String export( ExportableSubReport ex, String outFolder, boolean includeHeaders ) throws IOException;

}
