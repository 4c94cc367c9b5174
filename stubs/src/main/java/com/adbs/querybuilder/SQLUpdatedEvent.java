// Stand-in for Active Query Builder: tells that the SQL of a query builder changed.
package com.adbs.querybuilder;

import java.util.EventObject;

public class SQLUpdatedEvent extends EventObject
{
	public SQLUpdatedEvent( Object source )
	{
		super( source );
	}
}
