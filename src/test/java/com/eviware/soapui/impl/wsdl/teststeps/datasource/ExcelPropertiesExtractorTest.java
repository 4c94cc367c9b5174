package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The property names of a data source made from a spreadsheet: the cells of the row at the start cell.
 */
public class ExcelPropertiesExtractorTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsTheNamesFromTheStartCellAndRefusesABadCell() throws Exception
	{
		File file = folder.newFile( "people.xlsx" );
		try( Workbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream( file ) )
		{
			Row header = workbook.createSheet( "People" ).createRow( 1 );
			header.createCell( 1 ).setCellValue( "name" );
			header.createCell( 2 ).setCellValue( "age" );
			workbook.write( out );
		}

		ExcelPropertiesExtractor extractor = new ExcelPropertiesExtractor( file );
		assertEquals( Arrays.asList( "name", "age" ), extractor.parse( "People", "B2" ) );
		assertThrows( ExcelPropertiesExtractor.WrongStartCellException.class, () -> extractor.parse( "People", "?" ) );
	}
}
