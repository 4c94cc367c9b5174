package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlLocation;

import javax.annotation.Nullable;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import net.sf.json.JSON;
import net.sf.json.JSONException;

/**
 * An outline tree table of JSON content: column 0 is the member tree, column 1 the member value
 */
public class JsonObjectTree extends AbstractOutlineTreeTable<JsonTreeNode, JsonObjectTree.JsonTreeTableModel>
{
	public JsonObjectTree( boolean editable, ModelItem contextItem )
	{
		super( new JsonTreeTableModel(), editable );
	}

	@Override
	public boolean setContent( String json, XmlDocument doc )
	{
		return getOutlineTreeModel().setJson( json );
	}

	@Override
	public String getXml()
	{
		return getOutlineTreeModel().getJson();
	}

	@Override
	public JsonTreeTableModel getOutlineTreeModel()
	{
		return ( JsonTreeTableModel )getTreeTableModel();
	}

	/**
	 * JSON content has no xml locations
	 */
	@Override
	public XmlLocation getEditorLocation()
	{
		return null;
	}

	@Override
	public void setCurrentOffset( int line, int column )
	{
	}

	@Override
	public void release()
	{
	}

	@Override
	public void addCustomButtons( @Nullable JXToolBar toolBar )
	{
	}

	@Override
	public void removeCustomButtons( @Nullable JXToolBar toolBar )
	{
	}

	public static class JsonTreeTableModel extends AbstractOutlineTreeModel
	{
		private JSON json;
		private JsonTreeNode rootNode;

		/**
		 * Parses the json; returns false (and empties the tree) when it is not json
		 */
		public boolean setJson( String text )
		{
			json = null;
			rootNode = null;
			if( text != null && JsonUtil.seemsToBeJson( text ) )
			{
				try
				{
					json = new JsonUtil().parseTrimmedText( text );
					rootNode = new JsonTreeModel( json ).getRootNode();
				}
				catch( JSONException e )
				{
					json = null;
				}
			}

			for( TreeModelListener listener : listeners )
				listener.treeStructureChanged( new XmlTreeTableModelEvent( this, rootNode == null ? null : rootNode
						.getTreePath(), -1 ) );
			return rootNode != null;
		}

		public String getJson()
		{
			return json == null ? null : json.toString( 3 );
		}

		public Object getRoot()
		{
			return rootNode;
		}

		public Object getChild( Object parent, int index )
		{
			return ( ( JsonTreeNode )parent ).getChild( index );
		}

		public int getChildCount( Object parent )
		{
			return ( ( JsonTreeNode )parent ).getChildCount();
		}

		public boolean isLeaf( Object node )
		{
			return ( ( JsonTreeNode )node ).getChildCount() == 0;
		}

		public int getIndexOfChild( Object parent, Object child )
		{
			return ( ( JsonTreeNode )parent ).getIndexOfChild( ( JsonTreeNode )child );
		}

		public void valueForPathChanged( TreePath path, Object newValue )
		{
		}

		public int getColumnCount()
		{
			return 2;
		}

		public String getColumnName( int column )
		{
			return column == 0 ? "JSON" : "Value";
		}

		public Class<?> getColumnClass( int column )
		{
			return column == 0 ? hierarchicalColumnClass : Object.class;
		}

		public Object getValueAt( Object node, int column )
		{
			return ( ( JsonTreeNode )node ).getValue( column );
		}

		@Override
		protected boolean isNodeEditable( Object node, int column )
		{
			return column == 1 && ( ( JsonTreeNode )node ).getChildCount() == 0;
		}

		public void setValueAt( Object value, Object node, int column )
		{
			JsonTreeNode treeNode = ( JsonTreeNode )node;
			treeNode.setValue( column, value );
			for( TreeModelListener listener : listeners )
				listener.treeNodesChanged( new XmlTreeTableModelEvent( this, treeNode.getTreePath(), column ) );
		}
	}
}
