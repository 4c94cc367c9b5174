package com.eviware.soapui.impl.wsdl.teststeps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.actions.project.ResolveProjectAction;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.DataSink;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.ExcelDataSink;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.FileDataSink;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.JdbcDataSink;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.ScriptProperty;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.WsdlDataGeneratorTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.PropertyDataSink;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.FileDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.GridDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.JdbcDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataGeneratorStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataSinkStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataSourceLoopStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataSourceStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.ProJdbcRequestTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.types.StringToStringMap;

/**
 * The DataSource, DataSource Loop, DataSink and JDBC Request steps as a test case holds them. Without a licence
 * the data steps refuse to run; the data sources and sinks they drive work through their own API.
 */
public class DataStepsTest
{
	private static final String H2 = "jdbc:h2:mem:datasteps;DB_CLOSE_DELAY=-1";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private WsdlTestCase testCase;
	private Connection db;

	@Before
	public void setUp() throws Exception
	{
		testCase = new WsdlProjectProFactory( null, null ).createNew().addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		db = DriverManager.getConnection( H2 );
		try( Statement statement = db.createStatement() )
		{
			statement.execute( "CREATE TABLE PEOPLE (NAME VARCHAR(20), AGE INT)" );
			statement.execute( "INSERT INTO PEOPLE VALUES ('ann', 31), ('bob', 42)" );
			statement.execute( "CREATE TABLE OUT (NAME VARCHAR(20), AGE INT)" );
		}
	}

	@After
	public void tearDown() throws Exception
	{
		try( Statement statement = db.createStatement() )
		{
			statement.execute( "DROP ALL OBJECTS" );
		}
		db.close();
	}

	@Test
	public void dataSourceLoopOverCsvRowsIsRefusedWithoutLicence() throws Exception
	{
		File csv = folder.newFile( "people.csv" );
		Files.write( csv.toPath(), "ann,31\nbob,42\n".getBytes( StandardCharsets.UTF_8 ) );

		WsdlDataSourceTestStep source = SavedLicensedSteps.addSavedStep( testCase, DataSourceStepFactory.class,
				DataSourceStepFactory.DATASOURCE_TYPE, "People" );
		( ( FileDataSource )source.setDataSource( FileDataSource.TYPE ) ).setFileName( csv.getPath() );
		source.addProperty( "name" );
		source.addProperty( "age" );

		WsdlPropertiesTestStep seen = ( WsdlPropertiesTestStep )testCase.addTestStep( "properties", "Seen" );
		seen.addProperty( "who" ).setValue( "${People#name}" );

		WsdlDataSourceLoopTestStep loop = SavedLicensedSteps.addSavedStep( testCase,
				DataSourceLoopStepFactory.class, DataSourceLoopStepFactory.DATASOURCELOOP_TYPE, "Loop" );
		loop.setDataSourceStep( "People" );
		loop.setTargetStep( "Seen" );

		testCase.setFailOnError( false );
		WsdlTestCaseRunner runner = testCase.run( null, false );

		// each step runs once: the DataSource reads no row, the loop does not loop
		assertEquals( 3, runner.getResults().size() );
		for( int ix : new int[] { 0, 2 } )
		{
			TestStepResult result = runner.getResults().get( ix );
			assertEquals( TestStepResult.TestStepStatus.FAILED, result.getStatus() );
			assertArrayEquals( new String[] { WsdlTestStep.NO_LICENSE_MESSAGE }, result.getMessages() );
		}
		assertEquals( null, source.getPropertyValue( "name" ) );
	}

	@Test
	public void renamedLoopTargetIsKeptInTheSavedLoop()
	{
		WsdlPropertiesTestStep seen = ( WsdlPropertiesTestStep )testCase.addTestStep( "properties", "Seen" );
		WsdlDataSourceLoopTestStep loop = SavedLicensedSteps.addSavedStep( testCase,
				DataSourceLoopStepFactory.class, DataSourceLoopStepFactory.DATASOURCELOOP_TYPE, "Loop" );
		loop.setTargetStep( "Seen" );

		seen.setName( "Shown" );

		WsdlDataSourceLoopTestStep reopened = ( WsdlDataSourceLoopTestStep )testCase.addTestStep( loop.getConfig() );
		assertEquals( "Shown", reopened.getTargetStep() );
	}

	/**
	 * Resolve Project asks every item of the project: it shows the DataSource's missing file, and once the file is
	 * there, that nothing is missing.
	 */
	@Test
	public void resolveProjectShowsTheDataSourcesMissingFile() throws Exception
	{
		WsdlDataSourceTestStep source = SavedLicensedSteps.addSavedStep( testCase, DataSourceStepFactory.class,
				DataSourceStepFactory.DATASOURCE_TYPE, "People" );
		File csv = new File( folder.getRoot(), "people.csv" );
		( ( FileDataSource )source.setDataSource( FileDataSource.TYPE ) ).setFileName( csv.getPath() );

		ResolveProjectAction resolve = new ResolveProjectAction();
		List<Object> shown = SavedLicensedSteps.closingMessages( () -> resolve.perform( testCase.getProject(), null ) );
		assertTrue( shown.toString(), shown.toString().contains( "People: Missing DataSource File [" + csv.getPath() + "]" ) );

		Files.write( csv.toPath(), "ann,31\n".getBytes( StandardCharsets.UTF_8 ) );
		shown = SavedLicensedSteps.closingMessages( () -> resolve.perform( testCase.getProject(), null ) );
		assertEquals( "[No resolve problems found]", shown.toString() );
	}

	@Test
	public void savedAndReopenedProjectKeepsGridRowsAndGeneratorProperties() throws Exception
	{
		WsdlDataSourceTestStep source = SavedLicensedSteps.addSavedStep( testCase, DataSourceStepFactory.class,
				DataSourceStepFactory.DATASOURCE_TYPE, "Rows" );
		source.addProperty( "name" );
		( ( GridDataSource )source.setDataSource( GridDataSource.TYPE ) ).getGridModel().setValueAt( "ann", 0, 1 );
		WsdlDataGeneratorTestStep generator = SavedLicensedSteps.addSavedStep( testCase, DataGeneratorStepFactory.class,
				DataGeneratorStepFactory.DATAGENERATOR_TYPE, "Gen" );
		generator.addProperty( "code", ScriptProperty.TYPE );

		File file = new File( folder.getRoot(), "saved-soapui-project.xml" );
		( ( WsdlProjectPro )testCase.getProject() ).saveIn( file );
		WsdlTestCase reopened = new WsdlProjectProFactory( null, null ).createNew( file.getPath() ).getTestSuiteAt( 0 )
				.getTestCaseAt( 0 );

		GridDataSource grid = ( GridDataSource )( ( WsdlDataSourceTestStep )reopened.getTestStepByName( "Rows" ) )
				.getDataSource();
		assertEquals( "ann", grid.getGridModel().getValueAt( 0, 1 ) );
		assertEquals( "[code]", Arrays.toString( reopened.getTestStepByName( "Gen" ).getPropertyNames() ) );
	}

	@Test
	public void jdbcDataSourceReadsTheRowsOfItsQuery() throws Exception
	{
		WsdlDataSourceTestStep step = SavedLicensedSteps.addSavedStep( testCase, DataSourceStepFactory.class,
				DataSourceStepFactory.DATASOURCE_TYPE, "Db" );
		JdbcDataSource dataSource = ( JdbcDataSource )step.setDataSource( JdbcDataSource.TYPE );
		dataSource.setDriver( "org.h2.Driver" );
		dataSource.setConnectionString( H2 );
		dataSource.setQuery( "SELECT NAME, AGE FROM PEOPLE ORDER BY NAME" );

		MockTestRunner runner = new MockTestRunner( testCase );
		MockTestRunContext context = new MockTestRunContext( runner, null );
		List<String> names = Arrays.asList( "NAME", "AGE" );
		dataSource.prepare( runner, context, names );
		dataSource.load( runner, context, names );
		StringBuilder rows = new StringBuilder();
		for( StringToStringMap row; ( row = dataSource.next( runner, context, names ) ) != null; )
			rows.append( row.get( "NAME" ) ).append( '|' ).append( row.get( "AGE" ) ).append( ';' );
		dataSource.finish( runner, context );

		assertEquals( "ann|31;bob|42;", rows.toString() );
	}

	@Test
	public void proJdbcRequestStepRunsItsQuery() throws Exception
	{
		WsdlTestStepRegistry.getInstance().addFactory( new ProJdbcRequestTestStepFactory() );
		ProJdbcRequestTestStep step = ( ProJdbcRequestTestStep )testCase.addTestStep(
				ProJdbcRequestTestStepFactory.JDBC_TYPE, "Query" );
		step.setDriver( "org.h2.Driver" );
		step.setConnectionString( H2 );
		step.setQuery( "SELECT NAME FROM PEOPLE WHERE AGE > 40" );

		WsdlTestCaseRunner runner = testCase.run( null, false );

		assertEquals( TestStepResult.TestStepStatus.OK, runner.getResults().get( 0 ).getStatus() );
		assertEquals( "<Results><ResultSet><Row rowNumber=\"1\"><NAME>bob</NAME></Row></ResultSet></Results>",
				step.getPropertyValue( JdbcRequestTestStep.RESPONSE_AS_XML ) );
	}

	@Test
	public void dataSinksWriteRowsToDatabaseFileExcelAndProperties() throws Exception
	{
		WsdlDataSinkTestStep step = SavedLicensedSteps.addSavedStep( testCase, DataSinkStepFactory.class,
				DataSinkStepFactory.DATASINK_TYPE, "Out" );
		WsdlPropertiesTestStep target = ( WsdlPropertiesTestStep )testCase.addTestStep( "properties", "Target" );
		MockTestRunner runner = new MockTestRunner( testCase );
		MockTestRunContext context = new MockTestRunContext( runner, null );

		JdbcDataSink jdbc = ( JdbcDataSink )step.setDataSink( JdbcDataSink.TYPE );
		jdbc.setDriver( "org.h2.Driver" );
		jdbc.setConnectionString( H2 );
		// the sink sets the step's properties, in order, as the statement's parameters
		jdbc.setQuery( "INSERT INTO OUT VALUES (?, ?)" );
		step.addProperty( "name" );
		step.addProperty( "age" );
		writeRows( jdbc, runner, context );
		try( ResultSet rs = db.createStatement().executeQuery( "SELECT NAME, AGE FROM OUT ORDER BY NAME" ) )
		{
			assertTrue( rs.next() && "ann".equals( rs.getString( 1 ) ) && rs.getInt( 2 ) == 31 );
			assertTrue( rs.next() && "bob".equals( rs.getString( 1 ) ) && rs.getInt( 2 ) == 42 );
		}

		File csv = new File( folder.getRoot(), "out.csv" );
		( ( FileDataSink )step.setDataSink( FileDataSink.TYPE ) ).setFileName( csv.getPath() );
		// releasing the JDBC sink cleared the step's properties
		assertEquals( 0, step.getPropertyNames().length );
		step.addProperty( "name" );
		step.addProperty( "age" );
		writeRows( step.getDataSink(), runner, context );
		String text = new String( Files.readAllBytes( csv.toPath() ), StandardCharsets.UTF_8 );
		assertTrue( text, text.contains( "ann" ) && text.contains( "42" ) );

		File xlsx = new File( folder.getRoot(), "out.xlsx" );
		ExcelDataSink excel = ( ExcelDataSink )step.setDataSink( ExcelDataSink.TYPE );
		excel.setOutFileName( xlsx.getPath() );
		excel.setWorksheet( "Rows" );
		excel.setStartCell( "A1" );
		writeRows( excel, runner, context );
		try( FileInputStream in = new FileInputStream( xlsx ); Workbook workbook = WorkbookFactory.create( in ) )
		{
			Sheet sheet = workbook.getSheet( "Rows" );
			assertEquals( "bob", sheet.getRow( 1 ).getCell( 0 ).getStringCellValue() );
		}

		( ( PropertyDataSink )step.setDataSink( PropertyDataSink.TYPE ) ).setTarget( "Target" );
		writeRows( step.getDataSink(), runner, context );
		assertEquals( "bob", target.getPropertyValue( "name" ) );
		assertEquals( "42", target.getPropertyValue( "age" ) );
	}

	@Test
	public void excelSinkWithoutWorksheetWritesEachRowBelowTheLastInTheStepsSheet() throws Exception
	{
		WsdlDataSinkTestStep step = SavedLicensedSteps.addSavedStep( testCase, DataSinkStepFactory.class,
				DataSinkStepFactory.DATASINK_TYPE, "Out" );
		step.addProperty( "name" );
		step.addProperty( "age" );
		File xlsx = new File( folder.getRoot(), "out.xlsx" );
		ExcelDataSink excel = ( ExcelDataSink )step.setDataSink( ExcelDataSink.TYPE );
		excel.setOutFileName( xlsx.getPath() );
		excel.setWorksheet( "" );
		excel.setStartCell( "A1" );
		MockTestRunner runner = new MockTestRunner( testCase );
		writeRows( excel, runner, new MockTestRunContext( runner, null ) );
		try( FileInputStream in = new FileInputStream( xlsx ); Workbook workbook = WorkbookFactory.create( in ) )
		{
			Sheet sheet = workbook.getSheet( "Out" );
			assertEquals( "ann", sheet.getRow( 0 ).getCell( 0 ).getStringCellValue() );
			assertEquals( "bob", sheet.getRow( 1 ).getCell( 0 ).getStringCellValue() );
		}
	}

	@Test
	public void excelSinkWritingXlsxIntoXlsKeepsTheCellsOfTheSourceInPlace() throws Exception
	{
		File xlsx = folder.newFile( "in.xlsx" );
		try( Workbook source = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream( xlsx ) )
		{
			source.createSheet( "Rows" ).createRow( 2 ).createCell( 2 ).setCellValue( "note" );
			source.write( out );
		}
		WsdlDataSinkTestStep step = SavedLicensedSteps.addSavedStep( testCase, DataSinkStepFactory.class,
				DataSinkStepFactory.DATASINK_TYPE, "Out" );
		step.addProperty( "name" );
		step.addProperty( "age" );
		File xls = new File( folder.getRoot(), "out.xls" );
		ExcelDataSink excel = ( ExcelDataSink )step.setDataSink( ExcelDataSink.TYPE );
		excel.setFileName( xlsx.getPath() );
		excel.setOutFileName( xls.getPath() );
		excel.setWorksheet( "Rows" );
		excel.setStartCell( "A5" );
		MockTestRunner runner = new MockTestRunner( testCase );
		writeRows( excel, runner, new MockTestRunContext( runner, null ) );
		try( FileInputStream in = new FileInputStream( xls ); Workbook workbook = WorkbookFactory.create( in ) )
		{
			Sheet sheet = workbook.getSheet( "Rows" );
			assertEquals( "note", sheet.getRow( 2 ).getCell( 2 ).getStringCellValue() );
			assertEquals( "ann", sheet.getRow( 4 ).getCell( 0 ).getStringCellValue() );
			assertEquals( "bob", sheet.getRow( 5 ).getCell( 0 ).getStringCellValue() );
		}
	}

	private static void writeRows( DataSink sink, MockTestRunner runner, MockTestRunContext context ) throws Exception
	{
		sink.prepare( runner, context );
		for( String[] row : new String[][] { { "ann", "31" }, { "bob", "42" } } )
		{
			StringToStringMap values = new StringToStringMap();
			values.put( "name", row[0] );
			values.put( "age", row[1] );
			assertTrue( sink.save( runner, context, values ) );
		}
		sink.finish( runner, context );
	}
}
