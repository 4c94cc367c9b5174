// Stand-in for the SoapUI host core: the history of a load test's statistics, shown as table models.
package com.eviware.soapui.impl.wsdl.loadtest.data;

import javax.swing.table.AbstractTableModel;

public class StatisticsHistory
{
	/**
	 * The history of one statistic (or of the statistics of one test step): a row per sample.
	 */
	public static abstract class StatisticsHistoryModel extends AbstractTableModel
	{
	}
}
