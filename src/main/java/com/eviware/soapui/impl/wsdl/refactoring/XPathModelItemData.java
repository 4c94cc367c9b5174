/*
 * A tree node that groups the XPath rewrites proposed for one model item, with child nodes for
 * nested items. Each XPathRefactoringData pairs an XPath holder with its proposed new path. The
 * recursive checks walk this node's data first, then its children, and stop at the first failure.
 */
package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

public class XPathModelItemData
{
	private ModelItem modelItem;
	private ArrayList<XPathRefactoringData> xpathData = new ArrayList<XPathRefactoringData>();
	private ArrayList<XPathModelItemData> children = new ArrayList<XPathModelItemData>();

	public XPathModelItemData( ModelItem modelItem )
	{
		this.modelItem = modelItem;
	}

	@Override
	public String toString()
	{
		return "XPathModelItemData " + modelItem.getName() + ( children.isEmpty() ? "" : " children:" + children.size() )
				+ ( xpathData.isEmpty() ? "" : " xpaths:" + xpathData.size() );
	}

	public void addXPath( XPathForRefactoring item, String newPath )
	{
		xpathData.add( new XPathRefactoringData( item, newPath ) );
	}

	public void addChild( XPathModelItemData children )
	{
		assert children != null : "Cannot add null";
		assert children != this : "Cannot add this";
		this.children.add( children );
	}

	public ModelItem getModelItem()
	{
		return modelItem;
	}

	public List<XPathRefactoringData> getXpathData()
	{
		return xpathData;
	}

	public List<XPathModelItemData> getChildren()
	{
		return children;
	}

	/**
	 * True only when the node has neither rewrites nor children.
	 */
	public boolean isEmpty()
	{
		if( children.isEmpty() && xpathData.isEmpty() )
			return true;
		else
			return false;
	}

	/**
	 * Recursive; a node with no data and no children counts as fully set.
	 */
	public boolean allNewPathsAreSet()
	{
		for( XPathRefactoringData dataItem : getXpathData() )
		{
			if( !dataItem.newPathIsSet() )
				return false;
		}

		for( XPathModelItemData child : getChildren() )
		{
			if( !child.allNewPathsAreSet() )
				return false;
		}
		return true;
	}

	/**
	 * True only if, for every rewrite in the subtree, the first proposal equaled the path held at
	 * construction.
	 */
	public boolean isSameAsBefore()
	{
		for( XPathRefactoringData dataItem : getXpathData() )
		{
			if( !dataItem.isSameAsBefore() )
				return false;
		}

		for( XPathModelItemData child : getChildren() )
		{
			if( !child.isSameAsBefore() )
				return false;
		}
		return true;
	}

	/**
	 * Covers this node's rewrites only, not its children's. Each call writes the new or old path
	 * into its holder through setXPath before returning the holders, which are then ready for
	 * update.
	 */
	public XPathForRefactoring[] getUpdatedXPaths()
	{
		XPathForRefactoring[] updatedPaths = new XPathForRefactoring[xpathData.size()];
		for( int i = 0; i < xpathData.size(); i++ )
		{
			updatedPaths[i] = xpathData.get( i ).getUpdatedXPath();
		}

		return updatedPaths;
	}

}
