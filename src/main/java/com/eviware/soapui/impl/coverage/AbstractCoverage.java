/*
 * Base for coverage tree nodes that sum child coverages; release() walks the node's tree children,
 * releases each one that is a CoverageTreeNode, then drops its own model item through
 * CoverageSum.release().
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;

public abstract class AbstractCoverage<T extends ModelItem> extends CoverageSum<T> implements CoverageTreeNode {

	public AbstractCoverage( T modelItem, Type type )
	{
		super( modelItem, type );
	}

	abstract void applyConfig( CoverageConfig config ) throws Exception;
	
	public void release()
	{
		for( int c = 0; c < getChildCount(); c++ )
		{
			Object element = getChildAt( c );
			
			if( element instanceof CoverageTreeNode )
			{
				CoverageTreeNode node = (CoverageTreeNode) element;
				node.release();
			}
		}
		
		super.release();
	}
}
