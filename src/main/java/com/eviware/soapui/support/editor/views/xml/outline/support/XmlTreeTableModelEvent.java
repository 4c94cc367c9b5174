package com.eviware.soapui.support.editor.views.xml.outline.support;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

/**
 * A change of an outline tree model; the column is -1 when the change is not about a single column
 */
public class XmlTreeTableModelEvent extends TreeModelEvent
{
	private final int column;

	public XmlTreeTableModelEvent( Object source, TreePath path, int column )
	{
		super( source, path );
		this.column = column;
	}

	public int getColumn()
	{
		return column;
	}
}
