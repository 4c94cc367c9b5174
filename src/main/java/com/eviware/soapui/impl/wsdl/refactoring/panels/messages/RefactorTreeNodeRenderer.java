/*
 * Renders refactoring tree cells with a RefactorTreeNode's own text, icon and color; any other
 * value shows its toString text with no icon in the OK color.
 */
package com.eviware.soapui.impl.wsdl.refactoring.panels.messages;

import com.eviware.soapui.impl.wsdl.refactoring.RefactorTreeNode;
import com.eviware.soapui.impl.wsdl.refactoring.panels.RefactorColors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class RefactorTreeNodeRenderer extends DefaultTreeCellRenderer
{

	public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus )
	{
		// The default renderer first sets up selection and focus painting; only the text, icon and
		// foreground are then replaced.
		JLabel comp = ( javax.swing.JLabel )super.getTreeCellRendererComponent( tree, value, selected, expanded, leaf,
				row, hasFocus );

		Color color = RefactorColors.OK;
		String text = value.toString();
		ImageIcon icon = null;

		if( value instanceof RefactorTreeNode )
		{
			RefactorTreeNode refactorNode = ( RefactorTreeNode )value;
			text = refactorNode.getText();
			icon = refactorNode.getIcon();
			color = refactorNode.getColor();
		}

		comp.setText( text );
		comp.setIcon( icon );
		comp.setForeground( color );

		return comp;
	}
}
