/*
 * Writes an exportable sub-report as one pretty-printed XML file named after its data. Each row
 * becomes an element with a child element per column, and nested data becomes nested elements
 * rather than separate files.
 */
package com.eviware.soapui.reporting.engine.export;

import com.eviware.soapui.support.StringUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

class XmlExporter implements Exporter
{

	public String export( ExportableSubReport ex, String outFolder, boolean includeHeaders ) throws IOException
	{
		if( !ex.hasExportableData() )
		{
			// A sub-report without data gets an empty empty_report.xml, so a path can still be
			// returned.
			File file = new File( outFolder, "empty_report.xml" );
			FileUtils.touch( file );
			return file.getAbsolutePath();
		}
		else
		{
			ExportableData exportableData = ex.getExportableData();

			File file = new File( outFolder, exportableData.getDataName() + ".xml" );

			XmlObject xml = XmlObject.Factory.newInstance();
			XmlCursor cursor = xml.newCursor();
			// Moves the cursor from the document start to just before the document end, so the
			// root element is inserted inside the empty document.
			cursor.toNextToken();
			writeElement( exportableData, cursor, exportableData.getDataName() );
			cursor.dispose();

			try
			{
				xml.save( file, new XmlOptions().setSavePrettyPrint() );
			}
			catch( IOException e )
			{
				// A failed save is only printed, and the file path is still returned.
				e.printStackTrace();
			}
			return file.getAbsolutePath();
		}
	}

	private void writeElement( ExportableData src, XmlCursor cursor, String string )
	{
		cursor.beginElement( string );

		// Rows are written last to first because toParent leaves the cursor at the start of the
		// row just written, and the next beginElement inserts before it, so the rows end up in
		// ascending order.
		for( int r = src.getRowCount() - 1; r >= 0; r-- )
		{
			cursor.beginElement( StringUtils.createXmlName( src.getRowName() ) );
			for( int c = 0; c < src.getColumnCount(); c++ )
			{
				Object val = src.getValueAt( r, c );
				String columnName = StringUtils.createXmlName( src.getColumnName( c ) );
				// A column whose name yields no usable XML name is left out, and a null value
				// writes no element.
				if( !StringUtils.hasContent( columnName ) )
					continue;

				if( val instanceof ExportableData )
				{
					writeElement( ( ExportableData )val, cursor, columnName );
				}
				else if( val != null )
				{
					cursor.insertElementWithText( columnName, String.valueOf( val ) );
				}
			}
			cursor.toParent();
		}

		cursor.toParent();
	}

}
