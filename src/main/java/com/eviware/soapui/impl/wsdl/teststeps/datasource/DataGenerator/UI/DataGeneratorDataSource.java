package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSourcePropertyListProvider;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.AbstractDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.AdditionalProperties;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.BooleanGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.CityGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.ComputerAddressGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.CountryGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.CustomStringGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.DataGeneratorProviderFactory;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.DateTimeGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.EmailGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratedDataValue;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorType;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.IntegerGeneratedValueProviderInternal;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.NameGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.PasswordGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.PhoneNumberGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.RealGeneratedValueProviderInternal;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.SSNDataGeneratorProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.StateGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.StreetGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UKPostCodeValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.USZipCodeDataGeneratorProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UuidGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.ValueFromSetDataGeneratorProvider;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A data source that generates its rows: each property of the DataSource step has a generator (integer, date, name,
 * value from a set...) with its settings, and the source gives the set number of rows.
 */
public class DataGeneratorDataSource extends AbstractDataSource implements TestPropertyListener
{
	public static final String TYPE = "Data Generator";
	public static final int DEFAULT_ROW_COUNT = 10;

	private static final String ROW_COUNT = "rowCount";
	private static final String PROPERTY = "property";
	private static final String GENERATOR_TYPE = "generatorType";
	private static final String REPEAT_VALUES = "repeatValues";
	private static final String REPETITION_COUNT = "repetitionCount";
	private static final String SETTINGS = "settings";
	private static final String ARRAY_LENGTH_SUFFIX = ".length";
	private static final String ENCODING = "UTF-8";

	private final Map<String, GeneratorDescriptor> descriptors = new LinkedHashMap<String, GeneratorDescriptor>();
	private final Map<String, GeneratedDataValue> providers = new HashMap<String, GeneratedDataValue>();
	private int rowCount = DEFAULT_ROW_COUNT;
	private int rowIndex;

	private DataSourcePropertyListProvider propertyListProvider;
	private int lastSelectedProperty = -1;
	private String currentProperty;

	private JPanel panel;
	private JPanel generatorPanel;
	private JComboBox typeCombo;
	private boolean updatingTypeCombo;

	public DataGeneratorDataSource()
	{
		super( TYPE, "Generates property values of the chosen kinds" );
	}

	@Override
	protected void load( XmlObjectConfigurationReader reader )
	{
		descriptors.clear();
		rowCount = reader.readInt( ROW_COUNT, DEFAULT_ROW_COUNT );

		String[] names = reader.readStrings( PROPERTY );
		String[] types = reader.readStrings( GENERATOR_TYPE );
		String[] repeats = reader.readStrings( REPEAT_VALUES );
		String[] repetitions = reader.readStrings( REPETITION_COUNT );
		String[] settings = reader.readStrings( SETTINGS );

		for( int i = 0; i < names.length && i < types.length; i++ )
		{
			GeneratorType type = GeneratorType.valueOf( types[i] );
			GeneratorDescriptor descriptor = createDefaultDescriptor( type );
			if( i < repeats.length )
				descriptor.setRepeatValues( Boolean.parseBoolean( repeats[i] ) );
			if( i < repetitions.length )
				descriptor.setRepetitionCount( Integer.parseInt( repetitions[i] ) );
			if( i < settings.length && descriptor.getProperties() != null )
				readSettings( descriptor.getProperties(), settings[i] );
			descriptors.put( names[i], descriptor );
		}

		getDataSourceContainer().addTestPropertyListener( this );
	}

	@Override
	protected void save( XmlObjectConfigurationBuilder builder )
	{
		builder.add( ROW_COUNT, rowCount );
		for( Map.Entry<String, GeneratorDescriptor> entry : descriptors.entrySet() )
		{
			GeneratorDescriptor descriptor = entry.getValue();
			builder.add( PROPERTY, entry.getKey() );
			builder.add( GENERATOR_TYPE, descriptor.getType().name() );
			builder.add( REPEAT_VALUES, descriptor.isRepeatValues() );
			builder.add( REPETITION_COUNT, descriptor.getRepetitionCount() );
			builder.add( SETTINGS, writeSettings( descriptor.getProperties() ) );
		}
	}

	public int getRowCount()
	{
		return rowCount;
	}

	public void setRowCount( int rowCount )
	{
		if( rowCount < 1 )
			throw new IllegalArgumentException( "The number of rows must be at least 1." );

		this.rowCount = rowCount;
		saveConfig();
	}

	/**
	 * The generator of the property, made with the default settings if it has none yet.
	 */
	public GeneratorDescriptor getDescriptor( String propertyName )
	{
		GeneratorDescriptor descriptor = descriptors.get( propertyName );
		if( descriptor == null )
		{
			descriptor = createDefaultDescriptor( GeneratorType.integer );
			descriptors.put( propertyName, descriptor );
		}
		return descriptor;
	}

	/**
	 * Gives the property a new generator of the type, with that type's default settings.
	 */
	public GeneratorDescriptor setGeneratorType( String propertyName, GeneratorType type )
	{
		GeneratorDescriptor descriptor = createDefaultDescriptor( type );
		descriptors.put( propertyName, descriptor );
		saveConfig();

		if( propertyName.equals( currentProperty ) )
			showGenerator( propertyName );

		return descriptor;
	}

	/**
	 * Makes sure each property of the step has a generator.
	 */
	public void ensureDescriptors()
	{
		for( String name : getDataSourceContainer().getPropertyNames() )
			getDescriptor( name );
		descriptors.keySet().retainAll( getDataSourceContainer().getOrderedPropertyNames() );
		saveConfig();
	}

	/**
	 * Shows the generator settings of the property.
	 */
	public void switchTo( String propertyName )
	{
		saveConfig();
		currentProperty = propertyName;
		getDescriptor( propertyName );
		if( panel != null )
			showGenerator( propertyName );
	}

	public void setPropertyListProvider( DataSourcePropertyListProvider propertyListProvider )
	{
		this.propertyListProvider = propertyListProvider;
	}

	public void setLastSelectedProperty( int lastSelectedProperty )
	{
		this.lastSelectedProperty = lastSelectedProperty;
	}

	@Override
	public void prepare( TestCaseRunner runner, TestCaseRunContext context, List<String> propertyNames )
			throws Exception
	{
		ensureDescriptors();
		providers.clear();
		for( String name : getDataSourceContainer().getPropertyNames() )
			providers.put( name, DataGeneratorProviderFactory.getInstance( getDescriptor( name ) ) );
		rowIndex = 0;
	}

	@Override
	public void load( TestCaseRunner runner, TestCaseRunContext context, List<String> propertyNames )
	{
	}

	@Override
	public boolean isLoaded()
	{
		return true;
	}

	@Override
	public boolean isExhausted()
	{
		return rowIndex >= rowCount;
	}

	@Override
	public StringToStringMap next( TestCaseRunner runner, TestCaseRunContext context, List<String> propertyNames )
			throws Exception
	{
		if( isExhausted() )
			return null;

		StringToStringMap result = new StringToStringMap();
		for( Map.Entry<String, GeneratedDataValue> entry : providers.entrySet() )
		{
			String value = entry.getValue() == null ? null : entry.getValue().getValue();
			if( propertyNames != null && propertyNames.contains( entry.getKey() ) )
				result.put( entry.getKey(), value );
		}

		rowIndex++;
		return result;
	}

	@Override
	public void finish( TestCaseRunner runner, TestCaseRunContext context )
	{
		providers.clear();
	}

	@Override
	public JComponent getPreparedProperties()
	{
		return null;
	}

	@Override
	public JComponent getComponent()
	{
		if( panel == null )
		{
			panel = new JPanel( new BorderLayout() );

			JXToolBar toolbar = UISupport.createToolbar();
			final JSpinner rowCountSpinner = new JSpinner( new SpinnerNumberModel( rowCount, 1, Integer.MAX_VALUE, 1 ) );
			rowCountSpinner.addChangeListener( new ChangeListener()
			{
				@Override
				public void stateChanged( ChangeEvent e )
				{
					setRowCount( ( ( Number )rowCountSpinner.getValue() ).intValue() );
				}
			} );
			toolbar.addLabeledFixed( "Number of rows:", rowCountSpinner );
			toolbar.addUnrelatedGap();

			typeCombo = new JComboBox( GeneratorType.getDisplayStrings() );
			typeCombo.setEnabled( false );
			typeCombo.addItemListener( new ItemListener()
			{
				@Override
				public void itemStateChanged( ItemEvent e )
				{
					if( e.getStateChange() == ItemEvent.SELECTED && !updatingTypeCombo && currentProperty != null )
						setGeneratorType( currentProperty,
								GeneratorType.getValueByDisplayString( String.valueOf( typeCombo.getSelectedItem() ) ) );
				}
			} );
			toolbar.addLabeledFixed( "Type:", typeCombo );

			generatorPanel = new JPanel( new BorderLayout() );
			panel.add( toolbar, BorderLayout.NORTH );
			panel.add( generatorPanel, BorderLayout.CENTER );

			if( currentProperty != null )
				showGenerator( currentProperty );
			else
				reselectLastProperty();
		}
		return panel;
	}

	private void reselectLastProperty()
	{
		showNoGenerator();
		if( propertyListProvider == null )
			return;

		JList list = propertyListProvider.getPropertyList();
		if( lastSelectedProperty >= 0 && lastSelectedProperty < list.getModel().getSize() )
			list.setSelectedIndex( lastSelectedProperty );
	}

	private void showNoGenerator()
	{
		generatorPanel.removeAll();
		generatorPanel.add( new JLabel( "Select a property to set how its values are generated",
				SwingConstants.CENTER ), BorderLayout.CENTER );
		generatorPanel.revalidate();
		generatorPanel.repaint();
	}

	private void showGenerator( String propertyName )
	{
		GeneratorDescriptor descriptor = getDescriptor( propertyName );
		if( descriptor.getTab() == null )
			descriptor.setTab( createPanel( descriptor ) );

		updatingTypeCombo = true;
		try
		{
			typeCombo.setSelectedItem( descriptor.getType().getDisplayString() );
			typeCombo.setEnabled( true );
		}
		finally
		{
			updatingTypeCombo = false;
		}

		generatorPanel.removeAll();
		generatorPanel.add( new JScrollPane( descriptor.getTab().getPanel() ), BorderLayout.CENTER );
		generatorPanel.revalidate();
		generatorPanel.repaint();
	}

	@Override
	public void release()
	{
		if( getDataSourceContainer() != null )
		{
			saveConfig();
			getDataSourceContainer().removeTestPropertyListener( this );
		}
		for( GeneratorDescriptor descriptor : descriptors.values() )
			descriptor.setTab( null );
		panel = null;
	}

	@Override
	public void addExternalDependency( List<ExternalDependency> externalDependencies )
	{
	}

	@Override
	public void propertyAdded( String name )
	{
		getDescriptor( name );
		saveConfig();
	}

	@Override
	public void propertyRemoved( String name )
	{
		descriptors.remove( name );
		if( name.equals( currentProperty ) )
		{
			currentProperty = null;
			if( panel != null )
			{
				typeCombo.setEnabled( false );
				showNoGenerator();
			}
		}
		saveConfig();
	}

	@Override
	public void propertyRenamed( String oldName, String newName )
	{
		// keep the order of the generators
		Map<String, GeneratorDescriptor> renamed = new LinkedHashMap<String, GeneratorDescriptor>();
		for( Map.Entry<String, GeneratorDescriptor> entry : descriptors.entrySet() )
			renamed.put( entry.getKey().equals( oldName ) ? newName : entry.getKey(), entry.getValue() );
		descriptors.clear();
		descriptors.putAll( renamed );

		if( oldName.equals( currentProperty ) )
			currentProperty = newName;
		saveConfig();
	}

	@Override
	public void propertyValueChanged( String name, String oldValue, String newValue )
	{
	}

	@Override
	public void propertyMoved( String name, int oldIndex, int newIndex )
	{
	}

	static GeneratorDescriptor createDefaultDescriptor( GeneratorType type )
	{
		switch( type )
		{
		case integer :
			return IntegerGeneratedValueProviderInternal.getDefaultDescriptor();
		case real :
			return RealGeneratedValueProviderInternal.getDefaultDescriptor();
		case string :
			return PasswordGeneratedValueProvider.getDefaultDescriptor();
		case email :
			return EmailGeneratedValueProvider.getDefaultDescriptor();
		case name :
			return NameGeneratedValueProvider.getDefaultDescriptor();
		case dateTime :
			return DateTimeGeneratedValueProvider.getDefaultDescriptor();
		case address :
			return StreetGeneratedValueProvider.getDefaultDescriptor();
		case phone :
			return PhoneNumberGeneratedValueProvider.getDefaultDescriptor();
		case bool :
			return BooleanGeneratedValueProvider.getDefaultDescriptor();
		case compAddress :
			return ComputerAddressGeneratedValueProvider.getDefaultDescriptor();
		case usZipCode :
			return USZipCodeDataGeneratorProvider.getDefaultDescriptor();
		case ukPostCode :
			return UKPostCodeValueProvider.getDefaultDescriptor();
		case ssn :
			return SSNDataGeneratorProvider.getDefaultDescriptor();
		case city :
			return CityGeneratedValueProvider.getDefaultDescriptor();
		case guid :
			return UuidGeneratedValueProvider.getDefaultDescriptor();
		case state :
			return StateGeneratedValueProvider.getDefaultDescriptor();
		case country :
			return CountryGeneratedValueProvider.getDefaultDescriptor();
		case customString :
			return CustomStringGeneratedValueProvider.getDefaultDescriptor();
		case valueFromSet :
			return ValueFromSetDataGeneratorProvider.getDefaultDescriptor();
		default :
			throw new IllegalArgumentException( "Unknown generator type: " + type );
		}
	}

	private static PropertyTypeBasePanel createPanel( GeneratorDescriptor descriptor )
	{
		switch( descriptor.getType() )
		{
		case integer :
			return new IntegerPanel( descriptor );
		case real :
			return new RealPanel( descriptor );
		case string :
			return new StringPanel( descriptor );
		case email :
			return new EMailPanel( descriptor );
		case name :
			return new NamePanel( descriptor );
		case dateTime :
			return new DateAndTimePanel( descriptor );
		case address :
			return new StreetAddressPanel( descriptor );
		case phone :
			return new PhoneNumberPanel( descriptor );
		case bool :
			return new BooleanPanel( descriptor );
		case compAddress :
			return new ComputerAddressPanel( descriptor );
		case usZipCode :
			return new UnitedStatesZIPCodePanel( descriptor );
		case ukPostCode :
			return new UnitedKingdomPostcodePanel( descriptor );
		case ssn :
			return new SocialSecurityNumberPanel( descriptor );
		case city :
			return new CityPanel( descriptor );
		case guid :
			return new GUIDPanel( descriptor );
		case state :
			return new StatePanel( descriptor );
		case country :
			return new CountryPanel( descriptor );
		case customString :
			return new CustomStringPanel( descriptor );
		case valueFromSet :
			return new ValueFromSetPanel( descriptor );
		default :
			throw new IllegalArgumentException( "Unknown generator type: " + descriptor.getType() );
		}
	}

	/**
	 * Writes the fields of a generator's settings as lines of name=value (values URL-encoded).
	 */
	private static String writeSettings( AdditionalProperties properties )
	{
		StringBuilder result = new StringBuilder();
		if( properties == null )
			return "";

		for( Field field : settingFields( properties ) )
		{
			Object value = fieldValue( field, properties );
			if( value == null )
				continue;

			if( value instanceof String[] )
			{
				String[] values = ( String[] )value;
				appendSetting( result, field.getName() + ARRAY_LENGTH_SUFFIX, String.valueOf( values.length ) );
				for( int i = 0; i < values.length; i++ )
					appendSetting( result, field.getName() + "." + i, values[i] );
			}
			else if( value instanceof Calendar )
				appendSetting( result, field.getName(), String.valueOf( ( ( Calendar )value ).getTimeInMillis() ) );
			else if( value instanceof Enum )
				appendSetting( result, field.getName(), ( ( Enum<?> )value ).name() );
			else
				appendSetting( result, field.getName(), String.valueOf( value ) );
		}
		return result.toString();
	}

	private static void appendSetting( StringBuilder result, String name, String value )
	{
		try
		{
			result.append( name ).append( '=' ).append( URLEncoder.encode( value == null ? "" : value, ENCODING ) )
					.append( '\n' );
		}
		catch( UnsupportedEncodingException e )
		{
			throw new IllegalStateException( e );
		}
	}

	/**
	 * Sets the fields of a generator's settings from what {@link #writeSettings(AdditionalProperties)} wrote.
	 */
	private static void readSettings( AdditionalProperties properties, String settings )
	{
		Map<String, String> values = new HashMap<String, String>();
		try
		{
			for( String line : settings.split( "\n" ) )
			{
				int ix = line.indexOf( '=' );
				if( ix > 0 )
					values.put( line.substring( 0, ix ).trim(), URLDecoder.decode( line.substring( ix + 1 ).trim(),
							ENCODING ) );
			}
		}
		catch( UnsupportedEncodingException e )
		{
			throw new IllegalStateException( e );
		}

		for( Field field : settingFields( properties ) )
		{
			Class<?> type = field.getType();
			String value = values.get( field.getName() );
			try
			{
				if( type == String[].class )
				{
					String length = values.get( field.getName() + ARRAY_LENGTH_SUFFIX );
					if( length == null )
						continue;
					String[] array = new String[Integer.parseInt( length )];
					for( int i = 0; i < array.length; i++ )
						array[i] = values.get( field.getName() + "." + i );
					field.set( properties, array );
				}
				else if( value == null )
					continue;
				else if( type == String.class )
					field.set( properties, value );
				else if( type == boolean.class )
					field.setBoolean( properties, Boolean.parseBoolean( value ) );
				else if( type == int.class )
					field.setInt( properties, Integer.parseInt( value ) );
				else if( type == long.class )
					field.setLong( properties, Long.parseLong( value ) );
				else if( type == double.class )
					field.setDouble( properties, Double.parseDouble( value ) );
				else if( Calendar.class.isAssignableFrom( type ) )
				{
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis( Long.parseLong( value ) );
					field.set( properties, calendar );
				}
				else if( type.isEnum() )
					field.set( properties, enumValue( type, value ) );
			}
			catch( IllegalAccessException e )
			{
				throw new IllegalStateException( e );
			}
		}
	}

	@SuppressWarnings( { "unchecked", "rawtypes" } )
	private static Object enumValue( Class<?> type, String name )
	{
		return Enum.valueOf( ( Class<Enum> )type, name );
	}

	private static Object fieldValue( Field field, AdditionalProperties properties )
	{
		try
		{
			return field.get( properties );
		}
		catch( IllegalAccessException e )
		{
			throw new IllegalStateException( e );
		}
	}

	private static List<Field> settingFields( AdditionalProperties properties )
	{
		List<Field> result = new ArrayList<Field>();
		for( Field field : properties.getClass().getDeclaredFields() )
		{
			if( Modifier.isStatic( field.getModifiers() ) )
				continue;
			field.setAccessible( true );
			result.add( field );
		}
		return result;
	}
}
