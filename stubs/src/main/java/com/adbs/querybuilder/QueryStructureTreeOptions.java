// Stand-in for Active Query Builder: the look of the query structure tree; the stand-in draws no tree.
package com.adbs.querybuilder;

import javax.swing.ImageIcon;

public class QueryStructureTreeOptions
{
	public void beginUpdate()
	{
	}

	public void endUpdate()
	{
	}

	public void setFieldIcon( ImageIcon icon )
	{
	}

	public void setFieldsIcon( ImageIcon icon )
	{
	}

	public void setFromIcon( ImageIcon icon )
	{
	}

	public void setFromObjIcon( ImageIcon icon )
	{
	}

	public void setQueriesIcon( ImageIcon icon )
	{
	}
}
