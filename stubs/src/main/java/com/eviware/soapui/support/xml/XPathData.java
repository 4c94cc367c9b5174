// Stand-in for the SoapUI host core: an XPath expression that selects a node of a document.
package com.eviware.soapui.support.xml;

public class XPathData
{
	private final String path;

	public XPathData( String path )
	{
		this.path = path;
	}

	/**
	 * The XPath with its namespace declarations.
	 */
	public String getFullPath()
	{
		return path;
	}

	@Override
	public boolean equals( Object obj )
	{
		return obj instanceof XPathData && ( ( XPathData )obj ).path.equals( path );
	}

	@Override
	public int hashCode()
	{
		return path.hashCode();
	}
}
