package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The sets of values that the generators pick from.
 */
public final class GeneratorAtomValuesLibrary
{
	public static final List<String> Digits = characters( "0123456789" );
	public static final List<String> EnAlphabetLowerCase = characters( "abcdefghijklmnopqrstuvwxyz" );
	public static final List<String> EnAlphabetUpperCase = characters( "ABCDEFGHIJKLMNOPQRSTUVWXYZ" );
	public static final List<String> PunctuationMarks = characters( ".,:;!?-'\"()" );
	public static final List<String> Spaces = characters( " " );

	public static final List<String> MaleFirstNames = list( "James", "John", "Robert", "Michael", "William", "David",
			"Richard", "Joseph", "Thomas", "Charles", "Daniel", "Matthew", "Anthony", "Mark", "Paul", "Steven", "Andrew",
			"Kenneth", "George", "Edward", "Brian", "Kevin", "Peter", "Oliver", "Henry" );
	public static final List<String> FemaleFirstNames = list( "Mary", "Patricia", "Jennifer", "Linda", "Elizabeth",
			"Barbara", "Susan", "Jessica", "Sarah", "Karen", "Nancy", "Lisa", "Margaret", "Sandra", "Ashley", "Emily",
			"Donna", "Michelle", "Carol", "Amanda", "Melissa", "Laura", "Helen", "Olivia", "Emma" );
	public static final List<String> LastNames = list( "Smith", "Johnson", "Williams", "Brown", "Jones", "Miller",
			"Davis", "Wilson", "Anderson", "Taylor", "Thomas", "Moore", "Martin", "Jackson", "Thompson", "White",
			"Harris", "Clark", "Lewis", "Robinson", "Walker", "Young", "Allen", "King", "Wright", "Scott", "Green",
			"Baker", "Adams", "Nelson" );

	public static final List<String> StreetNames = list( "Main", "Oak", "Pine", "Maple", "Cedar", "Elm", "Washington",
			"Lake", "Hill", "Park", "Church", "High", "Station", "Victoria", "Mill", "River", "Sunset", "Spring",
			"Chestnut", "Walnut", "Franklin", "Lincoln", "Meadow", "Forest", "Highland" );
	public static final List<String> StreetSuffixes = list( "Street", "Avenue", "Road", "Lane", "Drive", "Court",
			"Place", "Way", "Boulevard", "Terrace" );
	public static final List<String> EmailDomains = list( "example.com", "example.org", "example.net", "mail.example.com",
			"post.example.org" );

	public static final List<String> Cities = list( "New York", "Los Angeles", "Chicago", "Houston", "Phoenix",
			"Philadelphia", "San Antonio", "San Diego", "Dallas", "Boston", "Seattle", "Denver", "London", "Manchester",
			"Birmingham", "Edinburgh", "Paris", "Lyon", "Berlin", "Hamburg", "Munich", "Madrid", "Barcelona", "Rome",
			"Milan", "Amsterdam", "Stockholm", "Oslo", "Copenhagen", "Helsinki", "Vienna", "Prague", "Warsaw",
			"Dublin", "Lisbon", "Toronto", "Montreal", "Sydney", "Melbourne", "Tokyo" );
	public static final List<String> Countries = list( "United States", "Canada", "Mexico", "Brazil", "Argentina",
			"Chile", "United Kingdom", "Ireland", "France", "Germany", "Spain", "Portugal", "Italy", "Netherlands",
			"Belgium", "Switzerland", "Austria", "Sweden", "Norway", "Denmark", "Finland", "Poland", "Czech Republic",
			"Hungary", "Greece", "Turkey", "Russia", "Ukraine", "Egypt", "South Africa", "Nigeria", "Kenya", "India",
			"China", "Japan", "South Korea", "Australia", "New Zealand", "Singapore", "Indonesia" );

	public static final List<String> USStates = list( "Alabama", "Alaska", "Arizona", "Arkansas", "California",
			"Colorado", "Connecticut", "Delaware", "Florida", "Georgia", "Hawaii", "Idaho", "Illinois", "Indiana", "Iowa",
			"Kansas", "Kentucky", "Louisiana", "Maine", "Maryland", "Massachusetts", "Michigan", "Minnesota",
			"Mississippi", "Missouri", "Montana", "Nebraska", "Nevada", "New Hampshire", "New Jersey", "New Mexico",
			"New York", "North Carolina", "North Dakota", "Ohio", "Oklahoma", "Oregon", "Pennsylvania", "Rhode Island",
			"South Carolina", "South Dakota", "Tennessee", "Texas", "Utah", "Vermont", "Virginia", "Washington",
			"West Virginia", "Wisconsin", "Wyoming" );
	public static final List<String> USStateAbbreviations = list( "AL", "AK", "AZ", "AR", "CA", "CO", "CT", "DE", "FL",
			"GA", "HI", "ID", "IL", "IN", "IA", "KS", "KY", "LA", "ME", "MD", "MA", "MI", "MN", "MS", "MO", "MT", "NE",
			"NV", "NH", "NJ", "NM", "NY", "NC", "ND", "OH", "OK", "OR", "PA", "RI", "SC", "SD", "TN", "TX", "UT", "VT",
			"VA", "WA", "WV", "WI", "WY" );

	private GeneratorAtomValuesLibrary()
	{
	}

	private static List<String> list( String... values )
	{
		return Collections.unmodifiableList( Arrays.asList( values ) );
	}

	private static List<String> characters( String chars )
	{
		List<String> result = new ArrayList<String>();
		for( char c : chars.toCharArray() )
			result.add( String.valueOf( c ) );
		return Collections.unmodifiableList( result );
	}
}
