/*
 * Writes an exportable sub-report to comma-separated files, one file per data table. Tables nested
 * inside cells are written to their own files first, and the parent cell holds that file's
 * absolute path. A single export can therefore create several files whose names come from one
 * shared counter.
 */
package com.eviware.soapui.reporting.engine.export;

import au.com.bytecode.opencsv.CSVWriter;

import com.eviware.soapui.support.types.StringList;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class CsvExporter implements Exporter
{

	public String export( ExportableSubReport report, String outFolder, boolean includeHeaders ) throws IOException
	{
		if( !report.hasExportableData() )
		{
			// A sub-report without data still produces a file, an empty empty_report.csv, so the
			// caller always gets a path back.
			File file = new File( outFolder, "empty_report.csv" );
			FileUtils.touch( file );
			return file.getAbsolutePath();
		}
		else
		{
			ExportableData exportableData = report.getExportableData();
			return exportData( outFolder, includeHeaders, exportableData, new HashMap<String, Integer>(), false );
		}
	}

	private String exportData( String folder, boolean includeHeaders, ExportableData exportableData,
			Map<String, Integer> names, boolean nameIndexed ) throws IOException
	{
		String dataName = exportableData.getDataName();

		// The map counts how often each data name has been seen across the whole export, and only
		// nested tables get the count appended. For example, two nested "Steps" tables become
		// Steps-1.csv and Steps-2.csv, while the top table keeps its plain name.
		if( names.containsKey( dataName ) )
			names.put( dataName, names.get( dataName ) + 1 );
		else
			names.put( dataName, 1 );

		if( nameIndexed )
			dataName += "-" + names.get( dataName );

		File file = new File( folder, dataName + ".csv" );
		CSVWriter writer = new CSVWriter( new FileWriter( file ), ',' );

		StringList line = new StringList();
		if( includeHeaders )
		{
			for( int c = 0; c < exportableData.getColumnCount(); c++ )
			{
				line.add( exportableData.getColumnName( c ) );
			}
			writer.writeNext( line.toStringArray() );
			line.clear();
		}

		for( int r = 0; r < exportableData.getRowCount(); r++ )
		{
			for( int c = 0; c < exportableData.getColumnCount(); c++ )
			{
				Object val = exportableData.getValueAt( r, c );
				// Nested data is written depth-first while this writer is still open, and its file
				// path becomes the text of this cell.
				if( val instanceof ExportableData )
					line.add( exportData( folder, includeHeaders, ( ExportableData )val, names, true ) );
				else
					line.add( val == null ? "" : String.valueOf( val ) );
			}
			writer.writeNext( line.toStringArray() );
			line.clear();
		}

		writer.close();
		return file.getAbsolutePath();
	}

}
