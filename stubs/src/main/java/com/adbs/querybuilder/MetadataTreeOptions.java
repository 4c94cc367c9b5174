// Stand-in for Active Query Builder: the look of the database metadata tree; the stand-in draws no tree.
package com.adbs.querybuilder;

import javax.swing.ImageIcon;

public class MetadataTreeOptions
{
	public void beginUpdate()
	{
	}

	public void endUpdate()
	{
	}

	public void setGroupingType( ObjectsGroupingType groupingType )
	{
	}

	public void setSortingType( ObjectsSortingType sortingType )
	{
	}

	public void setDatabaseIcon( ImageIcon icon )
	{
	}

	public void setSchemaIcon( ImageIcon icon )
	{
	}

	public void setTablesNodeIcon( ImageIcon icon )
	{
	}

	public void setViewsNodeIcon( ImageIcon icon )
	{
	}

	public void setProceduresNodeIcon( ImageIcon icon )
	{
	}

	public void setSynonymsNodeIcon( ImageIcon icon )
	{
	}

	public void setSystemTablesIcon( ImageIcon icon )
	{
	}

	public void setSystemViewsIcon( ImageIcon icon )
	{
	}

	public void setSystemProceduresIcon( ImageIcon icon )
	{
	}

	public void setSystemSynonymsIcon( ImageIcon icon )
	{
	}

	public void setUserTablesIcon( ImageIcon icon )
	{
	}

	public void setUserViewsIcon( ImageIcon icon )
	{
	}

	public void setUserProceduresIcon( ImageIcon icon )
	{
	}

	public void setUserSynonymsIcon( ImageIcon icon )
	{
	}

	public void setShowSystemTables( boolean show )
	{
	}

	public void setShowSystemViews( boolean show )
	{
	}

	public void setShowSystemProcedures( boolean show )
	{
	}

	public void setShowSystemSynonyms( boolean show )
	{
	}
}
