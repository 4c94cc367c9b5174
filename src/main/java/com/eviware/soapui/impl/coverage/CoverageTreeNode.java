/*
 * Node contract for a coverage tree display: label, icon, indexed children, model item and
 * release.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;

import javax.swing.ImageIcon;

public interface CoverageTreeNode
{
	String getText();
	ImageIcon getIcon();
	
	int getChildCount();
	Object getChildAt( int index );

	ModelItem getModelItem();

	void release();
}
