/*
 * Supplies the table cell editor for outline tree-table nodes. When editing starts, it picks a
 * component for the node and keeps it, so that getCellEditorValue later reads from that same
 * component. A node whose schema type has enumeration values gets an editable combo box listing
 * them. Any other node gets a text field that holds the node text. A value that is not a node
 * falls back to the superclass text editor, and the ModelItem constructor adds a
 * property-expansion popup to the text field, which release disables again.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.swing.JTextComponentPopupMenu;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlAnySimpleType;

public class XmlTreeNodeCellEditor extends DefaultCellEditor implements TableCellEditor
{
	/**
	 * Node taken from the last editing call; it is overwritten each time editing starts.
	 */
	private XmlTreeNode editedNode;
	private JComboBox comboBox = new JComboBox();
	private JTextField textField = new JUndoableTextField();
	/**
	 * The component returned by the last getTableCellEditorComponent call. getCellEditorValue
	 * reads from it, so editing must have started before the value is read.
	 */
	private JComponent editorComponent;

	public XmlTreeNodeCellEditor()
	{
		this( null );
	}

	public XmlTreeNodeCellEditor( ModelItem modelItem )
	{
		// The superclass gets its own separate text field, used only when the edited value is
		// null. Node edits go through the textField field instead.
		super( new JUndoableTextField() );

		JTextComponentPopupMenu.add( textField );
		if( modelItem != null )
		{
			PropertyExpansionPopupListener.addPropertyExpansionPopup( textField, new JPopupMenu(), modelItem );
		}
	}

	public void release()
	{
		PropertyExpansionPopupListener.disable( textField );
	}

	@Override
	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
	{
		// A non-null value that is not an XmlTreeNode fails here with a ClassCastException.
		editedNode = ( XmlTreeNode )value;

		if( editedNode == null )
		{
			editorComponent = ( JComponent )super.getTableCellEditorComponent( table, value, isSelected, row, column );
		}
		else
		{
			editorComponent = getEditorComponent( editedNode );
		}

		return editorComponent;
	}

	public Object getCellEditorValue()
	{
		return getEditorValue( editorComponent );
	}

	@SuppressWarnings( "unchecked" )
	public JComponent getEditorComponent( XmlTreeNode node )
	{
		SchemaType type = node.getSchemaType();
		Object source = node.getNodeText();
		if( type != null )
		{
			String[] values = getEnumerationValues( type );
			// getEnumerationValues returns an empty array rather than null, so checking the length
			// is enough to choose between the combo box and the text field.
			if( values.length > 0 )
			{
				comboBox.setModel( new DefaultComboBoxModel( values ) );
				// The combo box is editable, so the user can still type a value outside the
				// enumeration. Null node text is shown as an empty selection.
				comboBox.setEditable( true );
				comboBox.setSelectedItem( source == null ? "" : source.toString() );
				return comboBox;
			}
		}

		textField.setText( source == null ? "" : source.toString() );
		JTextComponentPopupMenu.add( textField );
		return textField;
	}

	public Object getEditorValue( JComponent component )
	{
		// JTextField is checked first. Any component other than a text field or combo box yields
		// null.
		if( component instanceof JTextField )
		{
			return ( ( JTextField )component ).getText();
		}
		else if( component instanceof JComboBox )
		{
			return ( ( JComboBox )component ).getSelectedItem();
		}
		else
			return null;
	}

	/**
	 * Converts each enumeration facet to its string form, for example facets A and B give {"A",
	 * "B"}. A null type, or one without enumeration values, gives an empty array.
	 */
	public String[] getEnumerationValues( SchemaType type )
	{
		if( type != null )
		{
			XmlAnySimpleType[] stEnum = type.getEnumerationValues();
			if( stEnum != null && stEnum.length > 0 )
			{
				String[] returnList = new String[stEnum.length];
				for( int c = 0; c < returnList.length; c++ )
				{
					returnList[c] = stEnum[c].getStringValue();
				}

				return returnList;
			}
		}

		return new String[0];
	}
}
