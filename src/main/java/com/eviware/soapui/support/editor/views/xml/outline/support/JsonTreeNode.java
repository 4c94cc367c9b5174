package com.eviware.soapui.support.editor.views.xml.outline.support;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * A node of a JSON outline tree: the root value, an object member or an array element. Its path is written in
 * bracket notation, e.g. <code>$['items'][0]['name']</code>.
 */
public class JsonTreeNode implements SimpleJsonTreeNode<JsonTreeNode>
{
	private final JsonTreeNode parent;
	private final String name;
	private Object value;
	private final String jsonPath;
	private List<JsonTreeNode> children;

	JsonTreeNode( JsonTreeNode parent, String name, Object value, String jsonPath )
	{
		this.parent = parent;
		this.name = name;
		this.value = value;
		this.jsonPath = jsonPath;
	}

	public String getJsonPath()
	{
		return jsonPath;
	}

	/**
	 * Column 0 is the name of the node, column 1 its value (the JSON text for objects and arrays).
	 */
	public Object getValue( int column )
	{
		return column == 0 ? name : value;
	}

	@Override
	public String getNodeName()
	{
		return name;
	}

	@Override
	public String getPathExpression()
	{
		return jsonPath;
	}

	@Override
	public PathLanguage getDefaultPathLanguage()
	{
		return PathLanguage.JSONPATH;
	}

	/**
	 * Sets the value of a member or array element (column 1) in its parent object or array
	 */
	@Override
	public void setValue( int column, Object newValue )
	{
		if( column != 1 || parent == null )
			return;

		if( parent.value instanceof JSONObject )
			( ( JSONObject )parent.value ).element( name, newValue );
		else if( parent.value instanceof JSONArray )
			( ( JSONArray )parent.value ).element( parent.getIndexOfChild( this ), newValue );

		value = newValue;
		children = null;
	}

	@Override
	public String getNodeText()
	{
		return String.valueOf( value );
	}

	@Override
	public int getChildCount()
	{
		return getChildren().size();
	}

	@Override
	public JsonTreeNode getChild( int index )
	{
		return getChildren().get( index );
	}

	@Override
	public int getIndexOfChild( JsonTreeNode child )
	{
		return getChildren().indexOf( child );
	}

	@Override
	public JsonTreeNode getParent()
	{
		return parent;
	}

	@Override
	public TreePath getTreePath()
	{
		return parent == null ? new TreePath( this ) : parent.getTreePath().pathByAddingChild( this );
	}

	private List<JsonTreeNode> getChildren()
	{
		if( children == null )
		{
			children = new ArrayList<JsonTreeNode>();
			if( value instanceof JSONObject )
			{
				JSONObject object = ( JSONObject )value;
				for( Object key : object.keySet() )
				{
					String memberName = String.valueOf( key );
					children.add( new JsonTreeNode( this, memberName, object.get( key ), jsonPath + "['" + memberName + "']" ) );
				}
			}
			else if( value instanceof JSONArray )
			{
				JSONArray array = ( JSONArray )value;
				for( int i = 0; i < array.size(); i++ )
				{
					children.add( new JsonTreeNode( this, "[" + i + "]", array.get( i ), jsonPath + "[" + i + "]" ) );
				}
			}
		}
		return children;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
