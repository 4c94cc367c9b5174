package com.eviware.soapui.reporting;

import com.eviware.soapui.model.ModelItem;

/**
 * A report generated for a model item.
 */
public interface ModelItemReport
{
	ModelItem getModelItem();

	/**
	 * Frees what the report holds once its model item is released.
	 */
	void release();
}
