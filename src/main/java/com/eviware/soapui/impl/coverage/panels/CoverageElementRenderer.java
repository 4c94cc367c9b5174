/*
 * Renders both table cells and tree nodes with one shared JLabel whose text and icon come from a
 * CoverageTreeNode, or from a ModelItem's name and icon.
 */
package com.eviware.soapui.impl.coverage.panels;

import com.eviware.soapui.impl.coverage.CoverageTreeNode;
import com.eviware.soapui.model.ModelItem;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

@SuppressWarnings( "serial" )
public class CoverageElementRenderer implements TableCellRenderer, TreeCellRenderer
{
	/**
	 * A single label is reused for every cell; each call overwrites its text and icon, so a
	 * returned component holds only the latest cell's content.
	 */
	private JLabel label = new JLabel();

	@Override
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
	{
		return buildComponent( value );
	}

	@Override
	public Component getTreeCellRendererComponent( JTree tree, Object value, boolean isSelected, boolean expanded,
																								 boolean leaf, int row, boolean hasFocus )
	{
		return buildComponent( value );
	}

	public JLabel buildComponent( Object value )
	{
		String text = null;
		ImageIcon icon = null;

		if( value instanceof CoverageTreeNode )
		{
			CoverageTreeNode node = (CoverageTreeNode) value;
			text = node.getText();
			icon = node.getIcon();
		}
		else if( value instanceof ModelItem )
		{
			ModelItem node = (ModelItem) value;
			text = node.getName();
			icon = node.getIcon();
		}
		// Any other value type leaves text and icon null, which clears whatever the previous cell
		// set.
		label.setText( text );
		label.setIcon( icon );

		return label;
	}
}
