// Stand-in for the SoapUI host core: a named tag that test cases can carry.
package com.eviware.soapui.impl.wsdl.tags;

public class Tag
{
	private final String name;

	public Tag( String name )
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public boolean hasContent()
	{
		return name != null && name.trim().length() > 0;
	}

	/**
	 * Whether the name holds the other tag's name, ignoring case (as a tag search matches).
	 */
	public boolean contains( Tag tag )
	{
		return name != null && tag.name != null && name.toLowerCase().contains( tag.name.toLowerCase() );
	}

	/**
	 * A tag name may not hold a comma: tag lists are written comma-separated.
	 */
	public boolean isValid()
	{
		return hasContent() && name.indexOf( ',' ) < 0;
	}

	@Override
	public boolean equals( Object obj )
	{
		return obj instanceof Tag && ( name == null ? ( ( Tag )obj ).name == null : name.equals( ( ( Tag )obj ).name ) );
	}

	@Override
	public int hashCode()
	{
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public String toString()
	{
		return name;
	}
}
