// Stand-in for the SoapUI host core: a line and column in an editor's document.
package com.eviware.soapui.support.editor;

public class EditorLocation<T extends EditorDocument>
{
	private final int line;
	private final int column;

	public EditorLocation( int line, int column )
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
