/*
 * Node shown in refactoring trees: text, icon, colour, typed children and index in parent.
 */
package com.eviware.soapui.impl.wsdl.refactoring;

import java.awt.Color;
import java.util.List;

import javax.swing.ImageIcon;

public interface RefactorTreeNode<T extends RefactorTreeNode>
{
	String getText();

	ImageIcon getIcon();

	Color getColor();

	List<T> children();

	int getIndexInParent();
}
