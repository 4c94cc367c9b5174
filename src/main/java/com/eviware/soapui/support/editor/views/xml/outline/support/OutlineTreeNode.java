package com.eviware.soapui.support.editor.views.xml.outline.support;

import javax.swing.tree.TreePath;

/**
 * A node of an outline tree table (XML or JSON content)
 */
public interface OutlineTreeNode<T extends OutlineTreeNode<T>>
{
	String getNodeText();

	int getChildCount();

	T getChild( int index );

	int getIndexOfChild( T child );

	T getParent();

	TreePath getTreePath();
}
