// Stand-in for the SoapUI host core: a line and column in an XML editor.
package com.eviware.soapui.support.editor.xml;

public class XmlLocation
{
	private final int line;
	private final int column;

	public XmlLocation( int line, int column )
	{
		this.line = line;
		this.column = column;
	}

	public int getLine()
	{
		return line;
	}

	public int getColumn()
	{
		return column;
	}
}
