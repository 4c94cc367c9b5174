package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.SoapUI;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.io.FilenameUtils;

/**
 * Reads the property names for a data source from the first row of its file (a separated text file or an Excel
 * workbook). When the first row is to be included as data, the properties are named after the columns instead
 * (Column1, Column2...).
 */
public class ImportDataSourceProperties
{
	private final String fileName;
	private final boolean includeFirstRow;

	public ImportDataSourceProperties( String fileName, boolean includeFirstRow )
	{
		this.fileName = fileName;
		this.includeFirstRow = includeFirstRow;
	}

	public List<String> getProperties()
	{
		List<String> firstRow = new ArrayList<String>();
		if( fileName == null )
			return firstRow;

		try
		{
			String extension = FilenameUtils.getExtension( fileName );
			if( extension.equalsIgnoreCase( "xls" ) || extension.equalsIgnoreCase( "xlsx" ) )
				firstRow.addAll( readExcelRow() );
			else
				firstRow.addAll( readTextRow() );
		}
		catch( Exception e )
		{
			SoapUI.logError( e );
		}

		if( !includeFirstRow )
			return firstRow;

		List<String> names = new ArrayList<String>();
		for( int i = 1; i <= firstRow.size(); i++ )
			names.add( "Column" + i );
		return names;
	}

	private List<String> readExcelRow() throws Exception
	{
		try( ExcelReader reader = new ExcelMemoryReader( null, false, 0, 0 ) )
		{
			reader.load( null, new File( fileName ) );
			List<String> values = reader.readValues();
			return values == null ? new ArrayList<String>() : values;
		}
	}

	private List<String> readTextRow() throws Exception
	{
		List<String> values = new ArrayList<String>();
		try( CSVParser parser = CSVParser.parse( new File( fileName ), Charset.defaultCharset(), CSVFormat.DEFAULT ) )
		{
			Iterator<CSVRecord> records = parser.iterator();
			if( records.hasNext() )
			{
				for( String value : records.next() )
					values.add( value );
			}
		}
		return values;
	}
}
