package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

/**
 * The kinds of generated values: the name shown to the user and the macro name used in custom strings
 * (e.g. %INTEGER(1,100,false,1)).
 */
public enum GeneratorType
{
	integer( "Integer", "INTEGER" ),
	real( "Real", "REAL" ),
	string( "String", "STRING" ),
	email( "E-Mail", "EMAIL" ),
	name( "Name", "NAME" ),
	dateTime( "Date and Time", "DATETIME" ),
	address( "Street Address", "ADDRESS" ),
	phone( "Phone Number", "PHONE" ),
	bool( "Boolean", "BOOL" ),
	compAddress( "Computer Address", "COMPADDRESS" ),
	usZipCode( "United States ZIP Code", "USZIPCODE" ),
	ukPostCode( "United Kingdom Postcode", "UKPOSTCODE" ),
	ssn( "Social Security Number", "SSN" ),
	city( "City", "CITY" ),
	guid( "GUID", "GUID" ),
	state( "State", "STATE" ),
	country( "Country", "COUNTRY" ),
	// a custom string can't contain itself
	customString( "Custom String", null ),
	valueFromSet( "Value from Set", "VALUEFROMSET" );

	private final String displayString;
	private final String customStringView;

	GeneratorType( String displayString, String customStringView )
	{
		this.displayString = displayString;
		this.customStringView = customStringView;
	}

	public String getDisplayString()
	{
		return displayString;
	}

	public String getCustomStringView()
	{
		return customStringView;
	}

	public static String[] getDisplayStrings()
	{
		GeneratorType[] types = values();
		String[] result = new String[types.length];
		for( int i = 0; i < types.length; i++ )
			result[i] = types[i].getDisplayString();
		return result;
	}

	public static GeneratorType getValueByDisplayString( String displayString )
	{
		for( GeneratorType type : values() )
			if( type.getDisplayString().equals( displayString ) )
				return type;
		return null;
	}

	public static GeneratorType getValueByCustomStringValue( String customStringView )
	{
		for( GeneratorType type : values() )
			if( type.getCustomStringView() != null && type.getCustomStringView().equals( customStringView ) )
				return type;
		return null;
	}
}
