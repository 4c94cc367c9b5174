/*
 * Edits a JSON tree node's column value in a table as plain text, reusing one undoable text field
 * for every node cell. In column 0 the field is indented by the node's depth to line up with the
 * tree. The component handed out when editing starts is remembered so its text can be read back as
 * the value.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.swing.JTextComponentPopupMenu;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;

public class JsonNodeCellEditor extends DefaultCellEditor implements TableCellEditor
{
	/**
	 * Set each time editing starts; getCellEditorValue reads it, so it is only meaningful after
	 * getTableCellEditorComponent.
	 */
	private JComponent currentComponent;
	private JTextField textField = new JUndoableTextField();

	public JsonNodeCellEditor( ModelItem modelItem )
	{
		super( new JUndoableTextField() );

		textField.setMargin( new Insets( 0, 0, 0, 0 ) );
		PropertyExpansionPopupListener.addPropertyExpansionPopup( textField, new JPopupMenu(), modelItem );
		JTextComponentPopupMenu.add( textField );
	}

	public void release()
	{
		// Removes the property-expansion popup from the shared field; call when the editor is
		// discarded.
		PropertyExpansionPopupListener.disable( textField );
	}

	@Override
	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
	{
		JsonTreeNode node = ( JsonTreeNode )value;
		if( node == null )
		{
			// Without a node, the default editor built in the constructor is used instead of the
			// shared field.
			currentComponent = ( JComponent )super.getTableCellEditorComponent( table, value, isSelected, row, column );
		}
		else
		{
			currentComponent = getEditorComponent( node, column );
		}

		return currentComponent;

	}

	@Override
	public Object getCellEditorValue()
	{
		return getEditorValue( currentComponent );
	}

	public JComponent getEditorComponent( JsonTreeNode node, int column )
	{
		if( column == 0 )
		{
			int nodeDepth = nodeDepth( node );
			// Indents 20 pixels per ancestor less one, so a node two levels below the root gets a
			// left inset of 39.
			textField.setBorder( new EmptyBorder( new Insets( 0, nodeDepth * 20 - 1, 0, 0 ) ) );
		}
		else
		{
			textField.setBorder( new EmptyBorder( new Insets( 0, 0, 0, 0 ) ) );
		}

		Object value = node.getValue( column );
		textField.setText( value == null ? "" : value.toString() );
		JTextComponentPopupMenu.add( textField );

		return textField;
	}

	private int nodeDepth( JsonTreeNode node )
	{
		// Counts parent links up to the root, so a root node has depth 0.
		int depth = 0;
		while( node.getParent() != null )
		{
			depth++;
			node = node.getParent();
		}
		return depth;
	}

	public Object getEditorValue( JComponent editorComponent )
	{
		JTextField textField = ( JTextField )editorComponent;
		return textField.getText();
	}

}
