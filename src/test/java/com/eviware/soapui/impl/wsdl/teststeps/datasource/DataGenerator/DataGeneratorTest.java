package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.config.DataSourceContainerConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.SavedLicensedSteps;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.DataGeneratorDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceContainer;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataSourceStepFactory;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;

public class DataGeneratorTest
{
	/**
	 * The "Data Generator" data source of the registry gives its set number of rows, each property generated as set;
	 * a data source loaded from the saved configuration generates the same way.
	 */
	@Test
	public void dataGeneratorDataSourceGivesItsRowsToTheStep() throws Exception
	{
		WsdlTestCase testCase = new WsdlProject().addNewTestSuite( "Suite" ).addNewTestCase( "Case" );
		MockTestRunner runner = new MockTestRunner( testCase );
		MockTestRunContext context = new MockTestRunContext( runner, null );
		StringList names = new StringList( new String[] { "id", "code" } );
		DataSourceContainer container = container( testCase, names );

		DataGeneratorDataSource dataSource = ( DataGeneratorDataSource )DataSourceRegistry.get().create(
				DataGeneratorDataSource.TYPE, container );
		IntegerProperties ids = ( IntegerProperties )dataSource.setGeneratorType( "id", GeneratorType.integer )
				.getProperties();
		ids.setMin( 1 );
		ids.setMax( 3 );
		ids.setSequent( true );
		ValueFromSetProperties codes = ( ValueFromSetProperties )dataSource.setGeneratorType( "code",
				GeneratorType.valueFromSet ).getProperties();
		codes.setStrings( new String[] { "a", "b" } );
		codes.setSequence( true );
		dataSource.setRowCount( 4 );
		assertEquals( "1|a;2|b;3|a;1|b", rows( dataSource, runner, context, names ) );

		DataGeneratorDataSource reloaded = new DataGeneratorDataSource();
		reloaded.init( dataSource.getConfig(), container );
		assertEquals( "1|a;2|b;3|a;1|b", rows( reloaded, runner, context, names ) );
	}

	/**
	 * The data source's panel in the DataSource step: properties added to and removed from the step get and lose a
	 * generator; the type chosen in the panel and the number of rows go to the step's configuration.
	 */
	@Test
	public void panelConfiguresTheGeneratorsOfTheStepsProperties() throws Exception
	{
		WsdlTestCase testCase = new WsdlProjectProFactory( null, null ).createNew().addNewTestSuite( "Suite" )
				.addNewTestCase( "Case" );
		WsdlDataSourceTestStep step = SavedLicensedSteps.addSavedStep( testCase, DataSourceStepFactory.class,
				DataSourceStepFactory.DATASOURCE_TYPE, "Rows" );
		DataGeneratorDataSource dataSource = ( DataGeneratorDataSource )step.setDataSource( DataGeneratorDataSource.TYPE );
		JComponent panel = dataSource.getComponent();

		step.addProperty( "id" );
		step.addProperty( "code" );
		dataSource.switchTo( "code" );
		find( panel, JComboBox.class ).setSelectedItem( GeneratorType.valueFromSet.getDisplayString() );
		find( panel, JSpinner.class ).setValue( 4 );
		assertEquals( GeneratorType.valueFromSet, dataSource.getDescriptor( "code" ).getType() );
		String saved = step.getConfig().xmlText();
		assertTrue( saved, saved.contains( ">id<" ) && saved.contains( ">valueFromSet<" ) && saved.contains( ">4<" ) );

		step.removeProperty( "id" );
		saved = step.getConfig().xmlText();
		assertTrue( saved, !saved.contains( ">id<" ) && saved.contains( ">code<" ) );

		// a letter typed into a real's increment is taken back
		find( panel, JComboBox.class ).setSelectedItem( GeneratorType.real.getDisplayString() );
		JTextField increment = SwingComponents.findAll( panel, JTextField.class ).stream()
				.filter( field -> "Set increment value".equals( field.getToolTipText() ) ).findFirst().get();
		String before = increment.getText();
		SwingUtilities.invokeAndWait( () -> increment.replaceSelection( "x" ) );
		SwingUtilities.invokeAndWait( () -> {} );
		assertEquals( before, increment.getText() );
	}

	private static <T> T find( Container container, Class<T> type )
	{
		for( Component component : container.getComponents() )
		{
			if( type.isInstance( component ) )
				return type.cast( component );
			if( component instanceof Container )
			{
				T found = find( ( Container )component, type );
				if( found != null )
					return found;
			}
		}
		return null;
	}

	@Test
	public void generatorsGiveValuesWithinTheirSettings() throws Exception
	{
		GeneratorDescriptor integers = IntegerGeneratedValueProviderInternal.getDefaultDescriptor();
		( ( IntegerProperties )integers.getProperties() ).setMin( 5 );
		( ( IntegerProperties )integers.getProperties() ).setMax( 7 );
		for( String value : values( integers, 50 ) )
			assertTrue( value, Integer.parseInt( value ) >= 5 && Integer.parseInt( value ) <= 7 );

		GeneratorDescriptor dates = DateTimeGeneratedValueProvider.getDefaultDescriptor();
		DateTimeProperties dateSettings = ( DateTimeProperties )dates.getProperties();
		SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
		dateSettings.setMinDate( calendar( format, "2020-02-28 12:00" ) );
		dateSettings.setMaxDate( calendar( format, "2020-03-01 12:00" ) );
		dateSettings.setFormat( DateSetting.formatCustom );
		dateSettings.setCustomFormat( "yyyy-MM-dd HH:mm" );
		for( String value : values( dates, 50 ) )
			assertTrue( value, value.compareTo( "2020-02-28 12:00" ) >= 0 && value.compareTo( "2020-03-01 12:00" ) <= 0 );

		GeneratorDescriptor names = NameGeneratedValueProvider.getDefaultDescriptor();
		( ( NameProperties )names.getProperties() ).setNameType( NameValueConsistency.NameType.FirstName );
		( ( NameProperties )names.getProperties() ).setGender( NameGender.Gender.Female );
		assertTrue( GeneratorAtomValuesLibrary.FemaleFirstNames.containsAll( values( names, 20 ) ) );
		( ( NameProperties )names.getProperties() ).setGender( NameGender.Gender.Male );
		assertTrue( GeneratorAtomValuesLibrary.MaleFirstNames.containsAll( values( names, 20 ) ) );

		for( String value : values( UKPostCodeValueProvider.getDefaultDescriptor(), 20 ) )
			assertTrue( value, value.matches( "[A-Z]{1,2}[0-9][A-Z0-9]? [0-9][A-Z]{2}" ) );
		for( String value : values( USZipCodeDataGeneratorProvider.getDefaultDescriptor(), 20 ) )
			assertTrue( value, value.matches( "[0-9]{5}(-[0-9]{4})?" ) );

		GeneratorDescriptor streets = StreetGeneratedValueProvider.getDefaultDescriptor();
		( ( StreetProperties )streets.getProperties() ).restrictLength( true );
		( ( StreetProperties )streets.getProperties() ).setMaxLength( 12 );
		for( String value : values( streets, 20 ) )
			assertTrue( value, value.matches( "[0-9]{1,4} .*" ) && value.length() <= 12 );

		GeneratorDescriptor set = ValueFromSetDataGeneratorProvider.getDefaultDescriptor();
		( ( ValueFromSetProperties )set.getProperties() ).setStrings( new String[] { "red", "green" } );
		assertTrue( java.util.Arrays.asList( "red", "green" ).containsAll( values( set, 20 ) ) );

		( ( IntegerProperties )integers.getProperties() ).setMin( 8 );
		IllegalArgumentException e = assertThrows( IllegalArgumentException.class,
				() -> DataGeneratorProviderFactory.getInstance( integers ) );
		assertEquals( "Minimal value can't be greater than maximum.", e.getMessage() );
	}

	@Test
	public void customStringGivesOnePercentForTwoAndKeepsTextAfterAMacro() throws Exception
	{
		GeneratorDescriptor custom = CustomStringGeneratedValueProvider.getDefaultDescriptor();
		( ( CustomStringProperties )custom.getProperties() ).setValue( "100%%abc" );
		assertEquals( "[100%abc]", values( custom, 1 ).toString() );

		( ( CustomStringProperties )custom.getProperties() ).setValue( "%CITY is (big)" );
		for( String value : values( custom, 5 ) )
			assertTrue( value, value.length() > " is (big)".length() && value.endsWith( " is (big)" ) );
	}

	private static List<String> values( GeneratorDescriptor descriptor, int count )
	{
		GeneratedDataValue generator = DataGeneratorProviderFactory.getInstance( descriptor );
		List<String> values = new ArrayList<String>();
		for( int i = 0; i < count; i++ )
			values.add( generator.getValue() );
		return values;
	}

	private static Calendar calendar( SimpleDateFormat format, String date ) throws Exception
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime( format.parse( date ) );
		return calendar;
	}

	private static String rows( DataSource dataSource, MockTestRunner runner, MockTestRunContext context,
			StringList names ) throws Exception
	{
		StringBuilder result = new StringBuilder();
		dataSource.prepare( runner, context, names );
		dataSource.load( runner, context, names );
		for( StringToStringMap row; ( row = dataSource.next( runner, context, names ) ) != null; )
			result.append( result.length() == 0 ? "" : ";" ).append( row.get( "id" ) ).append( '|' )
					.append( row.get( "code" ) );
		dataSource.finish( runner, context );
		return result.toString();
	}

	/**
	 * The DataSource step's side of the data source: its test case, its properties and its configuration.
	 */
	private static DataSourceContainer container( WsdlTestCase testCase, StringList names )
	{
		DataSourceContainerConfig config = DataSourceContainerConfig.Factory.newInstance();
		return ( DataSourceContainer )Proxy.newProxyInstance( DataGeneratorTest.class.getClassLoader(),
				new Class<?>[] { DataSourceContainer.class }, ( proxy, method, args ) -> {
					switch( method.getName() )
					{
					case "getModelItem":
					case "getTestCase":
						return testCase;
					case "getOrderedPropertyNames":
						return names;
					case "getPropertyNames":
						return names.toStringArray();
					case "getPropertyCount":
						return names.size();
					case "getDataSourceContainerConfig":
						return config;
					default:
						return null;
					}
				} );
	}
}
