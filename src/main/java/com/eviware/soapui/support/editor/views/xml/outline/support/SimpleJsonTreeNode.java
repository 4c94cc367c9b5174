package com.eviware.soapui.support.editor.views.xml.outline.support;

/**
 * A named node of a JSON outline tree
 */
public interface SimpleJsonTreeNode<T extends SimpleJsonTreeNode<T>> extends OutlineTreeNode<T>
{
	String getNodeName();
}
