package com.eviware.soapui.support.editor.views.xml.outline.support;

import javax.swing.tree.TreePath;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;

/**
 * A node of an outline tree table (XML or JSON content)
 */
public interface OutlineTreeNode<T extends OutlineTreeNode<T>>
{
	String getNodeName();

	String getNodeText();

	/**
	 * Sets the value of the node (column 1 of the outline); other columns are not editable
	 */
	void setValue( int column, Object value );

	/**
	 * The path that selects this node in the content (an XPath or a JSONPath)
	 */
	String getPathExpression();

	PathLanguage getDefaultPathLanguage();

	int getChildCount();

	T getChild( int index );

	int getIndexOfChild( T child );

	T getParent();

	TreePath getTreePath();
}
