package com.eviware.soapui.impl.coverage.tree;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.CoverageTreeNode;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestAssertion;

import javax.swing.ImageIcon;

/**
 * A node of the coverage tree that groups coverage (e.g. the parameters or status codes of a REST method) and shows
 * a message of its own; it has no children unless a subclass gives them.
 */
public abstract class AbstractCoverageTreeNode implements CoverageTreeNode
{
	private final String text;
	private final ImageIcon icon;

	public AbstractCoverageTreeNode( String text, ImageIcon icon )
	{
		this.text = text;
		this.icon = icon;
	}

	/**
	 * The text that the node's coverage marks, line by line.
	 */
	public abstract String getMessage();

	public abstract Coverage getCoverage();

	public abstract Coverage getAssertionCoverage( TestAssertion assertion );

	public String getText()
	{
		return text;
	}

	public ImageIcon getIcon()
	{
		return icon;
	}

	public int getChildCount()
	{
		return 0;
	}

	public Object getChildAt( int index )
	{
		return null;
	}

	public ModelItem getModelItem()
	{
		return null;
	}

	public void release()
	{
	}

	@Override
	public String toString()
	{
		return text;
	}
}
