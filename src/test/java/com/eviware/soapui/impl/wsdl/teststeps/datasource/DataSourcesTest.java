package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eviware.soapui.config.DataSourceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;

/**
 * Data sources read the rows the test wrote, driven as the DataSource step drives them: prepare, load, next row
 * until there is none, finish.
 */
public class DataSourcesTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private WsdlTestCase testCase;
	private MockTestRunner runner;
	private MockTestRunContext context;
	private StringList names;

	@Before
	public void createTestCase()
	{
		testCase = new WsdlProject().addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		runner = new MockTestRunner( testCase );
		context = new MockTestRunContext( runner, null );
	}

	@Test
	public void fileDataSourceReadsSeparatedRows() throws Exception
	{
		File csv = write( "rows.csv", "a, 1\n\"b,c\",2\n" );
		FileDataSource dataSource = create( new FileDataSource(), FileDataSource.TYPE, "name", "age" );
		dataSource.setFileName( csv.getPath() );
		dataSource.setQuoted( true );
		assertEquals( "a|1;b,c|2", table( rows( dataSource ) ) );

		dataSource.setFileName( new File( folder.getRoot(), "missing.csv" ).getPath() );
		dataSource.prepare( runner, context, names );
		assertThrows( FileNotFoundException.class, () -> dataSource.load( runner, context, names ) );
	}

	@Test
	public void excelDataSourceReadsXlsAndXlsxFromTheStartCell() throws Exception
	{
		for( Workbook workbook : new Workbook[] { new HSSFWorkbook(), new XSSFWorkbook() } )
		{
			Sheet sheet = workbook.createSheet( "Data" );
			String[][] cells = { { "name", "age" }, { "a", "1" }, { "b", "2" } };
			for( int r = 0; r < cells.length; r++ )
			{
				Row row = sheet.createRow( r );
				row.createCell( 0 ).setCellValue( cells[r][0] );
				row.createCell( 1 ).setCellValue( cells[r][1] );
			}
			sheet.getRow( 1 ).getCell( 1 ).setCellValue( 1.0 ); // a number cell reads as "1"
			File file = new File( folder.getRoot(), workbook instanceof HSSFWorkbook ? "rows.xls" : "rows.xlsx" );
			try( FileOutputStream out = new FileOutputStream( file ) )
			{
				workbook.write( out );
			}

			ExcelDataSource dataSource = create( new ExcelDataSource(), ExcelDataSource.TYPE, "name", "age" );
			dataSource.setFileName( file.getPath() );
			dataSource.setWorksheet( "Data" );
			dataSource.setStartCell( "A2" );
			assertEquals( file.getName(), "a|1;b|2", table( rows( dataSource ) ) );

			dataSource.setWorksheet( "Missing" );
			dataSource.prepare( runner, context, names );
			Exception e = assertThrows( Exception.class, () -> dataSource.load( runner, context, names ) );
			assertEquals( "Missing sheet [Missing] in workbook [" + file.getAbsolutePath() + "]", e.getMessage() );
		}
	}

	@Test
	public void gridDataSourceReadsTheCheckedRowsOfItsSavedGrid() throws Exception
	{
		GridDataSource grid = create( new GridDataSource(), GridDataSource.TYPE, "name", "age" );
		String[][] cells = { { "a", "1" }, { "b", "2" }, { "c", "3" } };
		for( int r = 0; r < cells.length; r++ )
		{
			grid.getGridModel().setValueAt( cells[r][0], r, 1 );
			grid.getGridModel().setValueAt( cells[r][1], r, 2 );
		}
		grid.getGridModel().setValueAt( Boolean.FALSE, 1, 0 );
		grid.saveConfig();

		GridDataSource reloaded = new GridDataSource();
		reloaded.init( grid.getConfig(), grid.getDataSourceContainer() );
		assertEquals( "a|1;c|3", table( rows( reloaded ) ) );
	}

	@Test
	public void directoryDataSourceReadsTheMatchingFiles() throws Exception
	{
		write( "one.txt", "first" );
		write( "two.txt", "second" );
		write( "other.xml", "<skipped/>" );
		DirectoryDataSource dataSource = create( new DirectoryDataSource(), DirectoryDataSource.TYPE, "content",
				"fileName" );
		dataSource.setDirectory( folder.getRoot().getPath() );
		dataSource.setFilter( "*.txt" );
		dataSource.setEncoding( "UTF-8" );
		List<String> rows = Arrays.asList( table( rows( dataSource ) ).split( ";" ) );
		Collections.sort( rows );
		assertEquals( "[first|one.txt, second|two.txt]", rows.toString() );

		dataSource.setDirectory( new File( folder.getRoot(), "missing" ).getPath() );
		assertEquals( "", table( rows( dataSource ) ) );
	}

	@Test
	public void xmlDataSourceReadsRowsSelectedInAStepProperty() throws Exception
	{
		WsdlPropertiesTestStep source = ( WsdlPropertiesTestStep )testCase.addTestStep( "properties", "Source" );
		source.addProperty( "xml" ).setValue( "<orders><order id='1'><name>a</name></order>"
				+ "<order id='2'><name>b</name></order></orders>" );
		XmlObjectConfigurationBuilder configuration = new XmlObjectConfigurationBuilder().add( "sourceStep", "Source" )
				.add( "sourceProperty", "xml" ).add( "rowPath", "//order" ).add( "columnPath", new String[] { "name", "@id" } );
		XmlDataSource dataSource = create( new XmlDataSource(), XmlDataSource.TYPE, configuration, "name", "id" );
		assertEquals( "a|1;b|2", table( rows( dataSource ) ) );

		source.setPropertyValue( "xml", "" );
		dataSource.prepare( runner, context, names );
		assertThrows( Exception.class, () -> dataSource.load( runner, context, names ) );
	}

	@Test
	public void xmlDataSourceNamesTheRowXPathItCannotSelect() throws Exception
	{
		WsdlPropertiesTestStep source = ( WsdlPropertiesTestStep )testCase.addTestStep( "properties", "Source" );
		source.addProperty( "xml" ).setValue( "<orders><order/></orders>" );
		XmlObjectConfigurationBuilder configuration = new XmlObjectConfigurationBuilder().add( "sourceStep", "Source" )
				.add( "sourceProperty", "xml" ).add( "rowPath", "//order[" ).add( "columnPath", new String[] { "@id" } );
		XmlDataSource dataSource = create( new XmlDataSource(), XmlDataSource.TYPE, configuration, "id" );
		dataSource.prepare( runner, context, names );
		Exception e = assertThrows( Exception.class, () -> dataSource.load( runner, context, names ) );
		assertEquals( "The row XPath //order[ is not valid", e.getMessage() );
	}

	@Test
	public void jsonDataSourceReadsTheElementsAtTheRowPath() throws Exception
	{
		WsdlPropertiesTestStep source = ( WsdlPropertiesTestStep )testCase.addTestStep( "properties", "Source" );
		source.addProperty( "json" ).setValue( "{\"items\": [{\"name\": \"a\", \"id\": 1}, {\"name\": \"b\", \"id\": 2}]}" );
		XmlObjectConfigurationBuilder configuration = new XmlObjectConfigurationBuilder().add( "sourceStep", "Source" )
				.add( "sourceProperty", "json" ).add( "rowPath", "$.items" ).add( "columnPath", new String[] { "name", "id" } );
		JSONDataSource dataSource = create( new JSONDataSource(), JSONDataSource.TYPE, configuration, "name", "id" );
		assertEquals( "a|1;b|2", table( rows( dataSource ) ) );

		source.setPropertyValue( "json", "" );
		dataSource.prepare( runner, context, names );
		Exception e = assertThrows( Exception.class, () -> dataSource.load( runner, context, names ) );
		assertEquals( "Missing property [json] in JSONDataSource", e.getMessage() );
	}

	@Test
	public void dataSourcesWhoseEditorWasNeverShownAreReleased() throws Exception
	{
		create( new XmlDataSource(), XmlDataSource.TYPE, "id" ).release();
		create( new JSONDataSource(), JSONDataSource.TYPE, "id" ).release();
		create( new JdbcDataSource(), JdbcDataSource.TYPE, "id" ).release();
		create( new JDBCConnectionDataSource(), JDBCConnectionDataSource.TYPE, "id" ).release();
	}

	private <T extends AbstractDataSource> T create( T dataSource, String type, String... propertyNames )
	{
		return create( dataSource, type, new XmlObjectConfigurationBuilder(), propertyNames );
	}

	private <T extends AbstractDataSource> T create( T dataSource, String type,
			XmlObjectConfigurationBuilder configuration, String... propertyNames )
	{
		names = new StringList( propertyNames );
		DataSourceConfig config = DataSourceConfig.Factory.newInstance();
		config.setType( type );
		config.setConfiguration( configuration.finish() );
		dataSource.init( config, container() );
		return dataSource;
	}

	/**
	 * The step's side of the data source: its test case and its ordered property names.
	 */
	private DataSourceContainer container()
	{
		final StringList propertyNames = names;
		return ( DataSourceContainer )Proxy.newProxyInstance( getClass().getClassLoader(),
				new Class<?>[] { DataSourceContainer.class }, ( proxy, method, args ) -> {
					switch( method.getName() )
					{
					case "getModelItem":
					case "getTestCase":
						return testCase;
					case "getOrderedPropertyNames":
						return propertyNames;
					case "getPropertyCount":
						return propertyNames.size();
					case "repositionAtStartRow":
						return false;
					default:
						return null;
					}
				} );
	}

	private List<StringToStringMap> rows( DataSource dataSource ) throws Exception
	{
		List<StringToStringMap> rows = new ArrayList<StringToStringMap>();
		dataSource.prepare( runner, context, names );
		dataSource.load( runner, context, names );
		for( StringToStringMap row; ( row = dataSource.next( runner, context, names ) ) != null; )
			rows.add( row );
		dataSource.finish( runner, context );
		return rows;
	}

	private String table( List<StringToStringMap> rows )
	{
		StringBuilder result = new StringBuilder();
		for( StringToStringMap row : rows )
		{
			if( result.length() > 0 )
				result.append( ';' );
			for( int c = 0; c < names.size(); c++ )
				result.append( c == 0 ? "" : "|" ).append( row.get( names.get( c ) ) );
		}
		return result.toString();
	}

	private File write( String name, String content ) throws Exception
	{
		File file = new File( folder.getRoot(), name );
		Files.write( file.toPath(), content.getBytes( StandardCharsets.UTF_8 ) );
		return file;
	}
}
