/*
 * Sums assertion counts over a list of model items, counting only items that are Assertable; all
 * others add nothing, and an empty list gives 0.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.Assertable;

import java.util.List;

public class MetricsSupport {

	public static <T extends ModelItem> int getAssertionCount(List<T> list) {
		int count = 0;
		for (ModelItem item : list) {
			if (item instanceof Assertable) {
				count += ((Assertable) item).getAssertionCount();
			}
		}
		return count;
	}
}
