// Stand-in for Active Query Builder: a listener to changes of the SQL of a query builder.
package com.adbs.querybuilder;

import java.util.EventListener;

public interface SQLUpdatedEventListener extends EventListener
{
	public void sqlUpdatedEventOccurred( SQLUpdatedEvent e );
}
