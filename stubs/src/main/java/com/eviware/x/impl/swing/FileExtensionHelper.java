// Stand-in for the SoapUI host core: the file filters of file dialogs.
package com.eviware.x.impl.swing;

import com.eviware.soapui.support.types.StringList;

import java.util.LinkedHashMap;
import java.util.Map;

public class FileExtensionHelper
{
	private static final String EXCEL_FILTER_NAME = "Excel files (*.xls, *.xlsx)";

	public static String getExcelFileFilterName()
	{
		return EXCEL_FILTER_NAME;
	}

	/**
	 * The extensions of Excel files by filter name.
	 */
	public static Map<String, StringList> getExcelFileFilterExtensions()
	{
		Map<String, StringList> filters = new LinkedHashMap<String, StringList>();
		StringList extensions = new StringList();
		extensions.add( "xls" );
		extensions.add( "xlsx" );
		filters.put( EXCEL_FILTER_NAME, extensions );
		return filters;
	}

	private static final String EXCEL_AND_CSV_FILTER_NAME = "Excel and CSV files (*.xls, *.xlsx, *.csv)";

	public static String getExcelAndCSVFileFilterName()
	{
		return EXCEL_AND_CSV_FILTER_NAME;
	}

	/**
	 * The extensions of Excel and CSV files by filter name.
	 */
	public static Map<String, StringList> getExcelAndСsvFileFilterExtensions()
	{
		Map<String, StringList> filters = new LinkedHashMap<String, StringList>();
		StringList extensions = new StringList();
		extensions.add( "xls" );
		extensions.add( "xlsx" );
		extensions.add( "csv" );
		filters.put( EXCEL_AND_CSV_FILTER_NAME, extensions );
		return filters;
	}
}
