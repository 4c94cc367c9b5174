package com.eviware.soapui.impl.support.loadsave;

/**
 * The layouts a composite project can be saved in. 1.2 keeps each security test inside its test case file; 1.3 saves
 * every security test as a file of its own in the project folder.
 */
public enum CompositeProjectFormat
{
	V1_2( "1.2" ), V1_3( "1.3" );

	private final String format;

	private CompositeProjectFormat( String format )
	{
		this.format = format;
	}

	public String getFormat()
	{
		return format;
	}

	/**
	 * The format saved in a project's config; a project that names none (or an unknown one) has the first format.
	 */
	public static CompositeProjectFormat fromString( String format )
	{
		for( CompositeProjectFormat value : values() )
		{
			if( value.format.equals( format ) )
			{
				return value;
			}
		}
		return V1_2;
	}

	@Override
	public String toString()
	{
		return format;
	}
}
