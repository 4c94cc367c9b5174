package com.eviware.soapui.support.editor.views.xml.outline.support;

import net.sf.json.JSON;

/**
 * The tree of a JSON value, as shown by the JSON outline: every object member and array element is a node.
 */
public class JsonTreeModel
{
	private final JsonTreeNode rootNode;

	public JsonTreeModel( JSON json )
	{
		rootNode = new JsonTreeNode( null, "$", json, "$" );
	}

	public JsonTreeNode getRootNode()
	{
		return rootNode;
	}
}
