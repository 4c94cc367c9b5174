package com.eviware.soapui.assertion.messagecontent;

import java.math.BigDecimal;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The condition that a node value of a message content assertion must meet against the expected value
 */
public enum Operator
{
	NO_OPERATOR( "" ), EQUALS( "=" ), NOT_EQUALS( "!=" ), LESS_THAN( "<" ), LESS_OR_EQUAL( "<=" ), GREATER_THAN( ">" ),
	GREATER_OR_EQUAL( ">=" ), CONTAINS( "contains" ), MATCHES( "matches" );

	private final String symbol;

	private Operator( String symbol )
	{
		this.symbol = symbol;
	}

	@Override
	public String toString()
	{
		return symbol;
	}

	/**
	 * The operator of the given symbol (or name); NO_OPERATOR for an unknown one
	 */
	public static Operator newInstance( String symbol )
	{
		for( Operator operator : values() )
		{
			if( operator.symbol.equals( symbol ) || operator.name().equals( symbol ) )
				return operator;
		}
		return NO_OPERATOR;
	}

	/**
	 * Checks the actual value against the expected one. Equality is numeric for numeric nodes, the orderings are
	 * numeric when both values are numbers, else they compare the text.
	 */
	public boolean compare( String actual, String expected, boolean numeric )
	{
		if( expected == null )
			expected = "";

		switch( this )
		{
		case EQUALS :
			return isEqual( actual, expected, numeric );
		case NOT_EQUALS :
			return !isEqual( actual, expected, numeric );
		case LESS_THAN :
			return order( actual, expected ) < 0;
		case LESS_OR_EQUAL :
			return order( actual, expected ) <= 0;
		case GREATER_THAN :
			return order( actual, expected ) > 0;
		case GREATER_OR_EQUAL :
			return order( actual, expected ) >= 0;
		case CONTAINS :
			return actual.contains( expected );
		case MATCHES :
			try
			{
				return Pattern.compile( expected, Pattern.DOTALL ).matcher( actual ).matches();
			}
			catch( PatternSyntaxException e )
			{
				return false;
			}
		default :
			return true;
		}
	}

	private static boolean isEqual( String actual, String expected, boolean numeric )
	{
		BigDecimal actualNumber = numeric ? toNumber( actual ) : null;
		BigDecimal expectedNumber = numeric ? toNumber( expected ) : null;
		if( actualNumber != null && expectedNumber != null )
			return actualNumber.compareTo( expectedNumber ) == 0;

		return actual.equals( expected );
	}

	private static int order( String actual, String expected )
	{
		BigDecimal actualNumber = toNumber( actual );
		BigDecimal expectedNumber = toNumber( expected );
		if( actualNumber != null && expectedNumber != null )
			return actualNumber.compareTo( expectedNumber );

		return actual.compareTo( expected );
	}

	private static BigDecimal toNumber( String value )
	{
		try
		{
			return new BigDecimal( value.trim() );
		}
		catch( NumberFormatException e )
		{
			return null;
		}
	}
}
